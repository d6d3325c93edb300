/*
 * Breakable target that plays a break animation, usually "animation" but sometimes a rarer
 * "animation2", slowed to 0.8 speed. Callers attach a completion callback through Complete().
 */
package com.ixvelor.gunshot.spine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;

public class TargetSpine extends ShowSpineActor{
    public TargetSpine(PolygonSpriteBatch polygonBatch, SkeletonData skeletonData) {
        super(polygonBatch, skeletonData);
        // Gives the actor the skeleton data's width and height, since scene2d actors otherwise
        // have no size.
        setSize(skeletonData.getWidth(), skeletonData.getHeight());
        state.setTimeScale(0.8f);
    }

    public void broken(){
        // Calls ShowSpineActor.show directly, which only sets the visibility flag, so no
        // overriding show() runs here.
        super.show();
        Animation animation2 = skeleton.getData().findAnimation("animation2");
        // The rare variant is used only when the skeleton data has it and MathUtils.random(0, 9),
        // inclusive on both ends, returns 0: one chance in ten.
        if(animation2 != null
                && MathUtils.random(0, 9) == 0) {
            state.setAnimation(0, "animation2", false);
        }else {
            state.setAnimation(0, "animation", false);
        }
    }

    /**
     * The callback runs on every completion on any track, and each call adds one more listener
     * that is never removed.
     */
    public void Complete(Runnable callback) {
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void start(AnimationState.TrackEntry entry) {

            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {

            }

            @Override
            public void end(AnimationState.TrackEntry entry) {

            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                callback.run();
            }
        });
    }
}
