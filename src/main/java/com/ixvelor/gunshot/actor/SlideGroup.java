/*
 * A horizontally draggable page strip that snaps to page positions. Panning shifts x by the drag
 * delta. A fast fling moves one page in the swipe direction. On release, if no move is already
 * running (for instance one a fling queued), the strip springs back inside [left, right] or snaps
 * to the nearest page. Page positions are multiples of distance from right (0) down to left.
 * isMoved turns true on the first pan and resets once the queued moves finish.
 */
package com.ixvelor.gunshot.actor;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * 滑动界面
 */
public class SlideGroup extends Group {

  /**
   * The first time/curve pair drives the spring-back past the ends; the second drives every page
   * snap, whether from a fling or from release.
   */
  private static final float ACTION_TIME1 = 0.7f;
  private static final Interpolation INTERPOLATION1 = Interpolation.swingOut;
  private static final float ACTION_TIME2 = 0.7f;
  private static final Interpolation INTERPOLATION2 = Interpolation.swingOut;

  /** 最左页和最右页的位置，以及每页的宽度 */
  float left, right, distance;
  /** 总页码数 */
  int page;
  /** 标记当前界面是否移动过 */
  boolean isMoved;

  /**
   * Defaults to one page 480 wide, so left and right are both 0 until initRange is called with
   * real values.
   */
  public SlideGroup() {
    // 初始化范围
    initRange(480.0f, 1);
    isMoved = false;
    // 添加手势监听器
    addListener(new ActorGestureListener() {
      // Stopping a running snap here lets the new drag continue from wherever the animation had
      // reached.
      public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        System.out.println("touchDown");
        clearActions();
      }

      // The position is not clamped while dragging; any overshoot past left or right is pulled
      // back in touchUp.
      public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
        isMoved = true;
        setX(getX() + deltaX);
      }

      // Positive velocityX is a rightward swipe toward page 0. A swipe below 500 in magnitude adds
      // nothing and leaves the snap to touchUp.
      public void fling(InputEvent event, float velocityX, float velocityY, int button) {
        if (velocityX >= 500) {
          // 向右
          if (getX() < right) {
            System.out.println("fling1 " + velocityX);
            // Truncation toward zero picks the page boundary nearer 0. With distance 480 and x
            // -700, (int)(-1.458) is -1, so the target is -480. The duration is min(1, 220/480) *
            // 0.7, about 0.32 s.
            addAction(Actions.moveTo(
                (int) (getX() / distance) * distance,
                getY(),
                Math.min(
                    1.0f,
                    (((int) (getX() / distance) * distance - getX()) / distance)) *
                    ACTION_TIME2,
                INTERPOLATION2));
          }
        } else if (velocityX <= -500) {
          // 向左
          if (getX() > left) {
            System.out.println("fling2" + velocityX);
            // With x -700, (int)(-2.458) is -2, so the target is -960. The duration is min(1,
            // 260/480) * 0.7, about 0.38 s.
            addAction(Actions.moveTo(
                (int) (getX() / distance - 1.0f) * distance,
                getY(),
                Math.min(
                    1.0f,
                    ((getX() - ((int) (getX() / distance - 1.0f)) * distance) / distance)) *
                    ACTION_TIME2,
                INTERPOLATION2));
          }
        }
      }

      // A fling has already been handled before this runs, so a queued fling move makes the size
      // check skip the snap.
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

        // Only snap when nothing is animating, so a fling's target is not overridden.
        if (getActions().size == 0) {
          System.out.println("touchUp");
          if (getX() < left) {
            // 超出最后一页时回弹到最后一页
            addAction(Actions.moveTo(left, getY(), Math.min(1.0f, (left - getX()) / distance) *
                ACTION_TIME1, INTERPOLATION1));
          } else if (getX() > right) {
            // 超出第一页时回弹到第一页
            addAction(Actions.moveTo(right, getY(),
                Math.min(1.0f, (getX() - right) / distance) * ACTION_TIME1, INTERPOLATION1));
          } else {
            /** 根据离哪一页比较近判断回到哪一页 */
            if (Math.abs(getX() % distance) < distance / 2.0f) {
              // 靠近页码小的侧
              System.out.println("1 " + (int) (getX() / distance));
              // In range, x lies in [left, 0], so x % distance is zero or negative. With x -700,
              // the remainder is -220, and 220 < 240, so x snaps to -480.
              addAction(Actions.moveTo(
                  (int) (getX() / distance) * distance,
                  getY(),
                  Math.min(
                      1.0f,
                      (((int) (getX() / distance) * distance - getX()) / distance)) *
                      ACTION_TIME2,
                  INTERPOLATION2));

            } else {
              // 靠近页码大的侧
              System.out.println("2 " + (int) (getX() / distance));
              // With x -800, the remainder is -320, and 320 ≥ 240, so x snaps to (int)(-2.67) *
              // 480 = -960.
              addAction(Actions.moveTo(
                  (int) (getX() / distance - 1.0f) * distance,
                  getY(),
                  Math.min(
                      1.0f,
                      ((getX() - ((int) (getX() / distance - 1.0f)) * distance) / distance)) *
                      ACTION_TIME2,
                  INTERPOLATION2));
            }

          }
        }

        // This is added on every release, even when nothing else is queued, so isMoved resets only
        // after any move above completes.
        addAction(Actions.after(Actions.run(new Runnable() {
          public void run() {
            isMoved = false;
          }
        })));
      }
    });
  }

  /** 根据每个界面的宽度和界面的个数初始化范围 */
  public void initRange(float distance, int page) {
    this.distance = distance;
    this.page = page;
    // Pages lie to the left of the origin: page 3 with distance 480 gives left -960 and right 0.
    this.left = -(page - 1) * distance;
    this.right = 0;
  }

  /**
   * Stays true from the first pan until the post-release moves have finished, which lets callers
   * tell a drag apart from a tap.
   */
  public boolean isMoved() {
    return isMoved;
  }

}
