/*
 * A button built as a Group: a background Image, plus an optional icon Image and Label centred on
 * top. It shrinks and dims while pressed, or enlarges if setZoomIn was called. Every constructor
 * ends in the ButtonStyle one, which sizes the group to the background, centres the origin and
 * registers the listeners. The others then position their icon or label against that size. A
 * ClickListener plays the button sound and reports whether the pointer still counts as pressed. An
 * InputListener uses that to run downAction and upAction, which animate scale and child colours.
 */
package com.ixvelor.gunshot.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.ixvelor.gunshot.Assets;
import com.ixvelor.gunshot.AudioManager;

/**
 * 缩放按钮
 */
public class ZoomButton extends Group {

  // 动画时长
  private static final float ACTION_TIME = 0.15f;
  // 按下时的图案亮度
  private static final float LUMINANCE = 0.65f;
  // 点亮的按钮的放大比例
  private static final float ZOOM_IN_SCALE = 1.1f;
  // 普通按钮按下时的缩小比例
  private static final float ZOOM_OUT_SCALE = 0.95f;

  /**
   * Null when the image-only or plain ButtonStyle constructor was used.
   */
  Label label;

  /** 是否永久放大 */
  boolean isZoomIn;
  /** 是否是暗图 */
  boolean isDark;
  /** 是否按住 */
  boolean isPressed;
  /** 是否禁用 */
  boolean isDisabled;

  /**
   * image is null for the text-only and plain ButtonStyle constructors, so every use of it checks
   * for null.
   */
  Image background, image;
  Button.ButtonStyle style;
  /**
   * image_disabled stays null when the style has no disabled image; setDisabled then keeps the
   * normal icon.
   */
  Drawable image_normal, image_disabled;
  /**
   * Kept so touchDragged can ask whether the pointer is still inside the press area.
   */
  private ClickListener clickListener;

  public ZoomButton(String text, ImageTextButton.ImageTextButtonStyle style, float imageOffsetX,
      float imageOffsetY, float labelOffsetX, float labelOffsetY) {
    // Same as the full constructor with the icon at its natural scale of 1.
    this(text, style, 1.0f, imageOffsetX, imageOffsetY, labelOffsetX, labelOffsetY);
  }

  public ZoomButton(String text, ImageTextButton.ImageTextButtonStyle style, float imageScale,
      float imageOffsetX,
      float imageOffsetY, float labelOffsetX, float labelOffsetY) {
    // The style is an ImageTextButtonStyle, so this resolves to the ButtonStyle constructor, and
    // the size is known before centring.
    this(style);
    // 图片居中显示
    image_normal = style.imageUp;
    image = new Image(image_normal);

    if (style.imageDisabled != null) {
      image_disabled = style.imageDisabled;
    }
    // With a 200x80 background and a 64x64 icon, no offsets and the group at 0,0, the icon lands
    // at 68,8.
    image.setPosition(
        getX() + getWidth() / 2 - image.getWidth() / 2 + imageOffsetX,
        getY() + getHeight() / 2 - image.getHeight() / 2 + imageOffsetY);

    // Scaling does not move the icon, so the centring above is based on its unscaled size.
    image.setScale(imageScale);
    // 将图添加至最上层，进行渲染
    addActor(image);

    // 加载图案名称
    label = new Label(text, new Label.LabelStyle(style.font, style.fontColor));
    // Centring uses the label's own width and height, which come from its text and font.
    label.setAlignment(Align.center);
    label.setPosition(
        getX() + getWidth() / 2 - label.getWidth() / 2 + labelOffsetX,
        getY() + getHeight() / 2 - label.getHeight() / 2 + labelOffsetY);
    addActor(label);
  }

  /** 图片按钮 */
  public ZoomButton(ImageButton.ImageButtonStyle style) {
    // 先按Button的样式初始化背景
    this((Button.ButtonStyle) style);

    // 图片居中显示
    image_normal = style.imageUp;
    // The cast above is what selects the ButtonStyle constructor; without it the call would
    // resolve to this constructor itself.
    image = new Image(image_normal);

    if (style.imageDisabled != null) {
      image_disabled = style.imageDisabled;
    }
    // The style's unpressed offsets nudge the icon away from the exact centre.
    image.setPosition(
        getX() + getWidth() / 2 - image.getWidth() / 2 + style.unpressedOffsetX,
        getY() + getHeight() / 2 - image.getHeight() / 2 + style.unpressedOffsetY);

    // 将图添加至最上层，进行渲染
    addActor(image);
  }

  /** 文字按钮 */
  public ZoomButton(String text, TextButton.TextButtonStyle style) {
    // TextButtonStyle is a ButtonStyle, so this chains to the base constructor.
    this(style);

    // 加载图案名称
    label = new Label(text, new Label.LabelStyle(style.font, style.fontColor));
    label.setAlignment(Align.center);
    label.setPosition(
        getX() + getWidth() / 2 - label.getWidth() / 2 + style.unpressedOffsetX,
        getY() + getHeight() / 2 - label.getHeight() / 2 + style.unpressedOffsetY);
    addActor(label);
  }

  public ZoomButton(Button.ButtonStyle style) {
    this.style = style;
    background = new Image(style.up);
    addActor(background);
    // The group takes the up drawable's size through the background Image.
    setSize(background.getWidth(), background.getHeight());
    // A centred origin makes the scale animations grow and shrink around the middle, not the
    // bottom-left corner.
    setOrigin(getWidth() / 2, getHeight() / 2);

    isZoomIn = false;
    isPressed = false;
    isDisabled = false;
    isDark = false;

    // This is the private no-argument helper, not Actor.addListener.
    addListener();
  }

  private void addListener() {
    // Registered first, so its pressed state is already updated when the InputListener below
    // reacts to the same event.
    addListener(clickListener = new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        AudioManager.instance.play(Assets.instance._publicAudio.sound_button);
      }
    });
    addListener(new InputListener() {

      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        downAction();
        // Returning true claims the touch, so this listener also receives the drag and release for
        // that pointer.
        return true;
      }

      @Override
      public void touchDragged(InputEvent event, float x, float y, int pointer) {
        // Dragging out of the press area releases the visuals, and dragging back in presses them
        // again. The field isPressed stops the same animation from restarting on every drag event.
        if (isPressed() && !isPressed) {
          downAction();
        } else if (!isPressed() && isPressed) {
          upAction();
        }
        super.touchDragged(event, x, y, pointer);
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Runs on every release, inside or outside the button, so the visuals always return to
        // rest.
        upAction();
      }

    });
  }

  /** 设置按钮始终放大 */
  public void setZoomIn() {
    // Takes effect at the next press or release, after which both keep the scale at 1.1 without
    // dimming.
    this.isZoomIn = true;
  }

  private boolean isPressed() {
    return clickListener.isPressed();
  }

  public boolean isDisabled() {
    return isDisabled;
  }

  public void setDisabled(boolean isDisabled) {
    this.isDisabled = isDisabled;
    // Only the drawables change here; the listeners above do not consult this flag.
    if (isDisabled) {
      background.setDrawable(style.disabled);
      if (image != null && image_disabled != null) {
        image.setDrawable(image_disabled);
      }
    } else {
      background.setDrawable(style.up);
      if (image != null) {
        image.setDrawable(image_normal);
      }
    }
  }

  public void setDark(boolean isDark) {
    this.isDark = isDark;
    if (isDark) {
      if (image != null) {
        // Dark mode leaves only the background drawn; the icon and label objects are kept for
        // re-adding.
        image.remove();
      }
      if (label != null) {
        label.remove();
      }
    } else {
      if (image != null) {
        // Re-adding puts the icon and then the label after the background, so they draw above it
        // again.
        addActor(image);
      }
      if (label != null) {
        addActor(label);
      }
    }
  }

  private void downAction() {
    isPressed = true;
    // Earlier scale or colour tweens are cancelled so they cannot fight the new ones.
    clearActions();
    for (Actor actor : getChildren()) {
      actor.clearActions();
    }
    if (!isZoomIn) {
      addAction(Actions.scaleTo(ZOOM_OUT_SCALE, ZOOM_OUT_SCALE, ACTION_TIME, Interpolation.pow2Out));
      // 将所有子演员的颜色调暗，以表示按下了该按钮
      for (Actor actor : getChildren()) {
        // Each child gets its own Color object tinted to 0.65 grey, which darkens its drawable or
        // text.
        actor.addAction(Actions.color(new Color(LUMINANCE, LUMINANCE, LUMINANCE, 1), ACTION_TIME,
            Interpolation.pow2Out));
      }
    } else {
      // A zoomed button only grows on press; its children keep their colour.
      addAction(Actions.scaleTo(ZOOM_IN_SCALE, ZOOM_IN_SCALE, ACTION_TIME, Interpolation.pow2Out));
    }
  }

  private void upAction() {
    isPressed = false;
    // 首先清除一切对自身的操作
    clearActions();
    // 然后清除一切对自身内容的操作
    for (Actor actor : getChildren()) {
      actor.clearActions();
    }

    if (!isZoomIn) {
      // The release tween returns to scale 1 and a white tint, undoing the press.
      addAction(Actions.scaleTo(1, 1, ACTION_TIME, Interpolation.pow2Out));
      // 将所有子演员的颜色恢复原样，以表示释放了该按钮
      for (Actor actor : getChildren()) {
        actor.addAction(Actions.color(new Color(1, 1, 1, 1), ACTION_TIME, Interpolation.pow2Out));
      }
    } else {
      addAction(Actions.scaleTo(ZOOM_IN_SCALE, ZOOM_IN_SCALE, ACTION_TIME, Interpolation.pow2Out));
    }
  }

  @Override
  public void setColor(float r, float g, float b, float a) {
    // The tint is also copied to each child, because the press and release tweens later set child
    // colours directly.
    super.setColor(r, g, b, a);
    for (Actor actor : getChildren()) {
      actor.setColor(r, g, b, a);
    }
  }

  public Label getLabel() {
    // May return null for a button built without text.
    return label;
  }

}
