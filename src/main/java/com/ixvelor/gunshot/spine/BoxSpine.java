/*
 * Box animation that plays "1" when shown and, once complete() has registered its listener, chains
 * "1" into "2" into "3" and then runs a callback.
 */
package com.ixvelor.gunshot.spine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;

public class BoxSpine extends ShowSpineActor{

    public BoxSpine(PolygonSpriteBatch polygonBatch, SkeletonData skeletonData) {
        super(polygonBatch, skeletonData);
    }

    @Override
    public void show() {
        super.show();
        // Returns to the setup pose so each show starts from a clean skeleton.
        skeleton.setToSetupPose();
        state.setAnimation(0, "1", false);
    }

    /**
     * Every call adds another listener and none is ever removed, so calling this twice makes each
     * animation step, and the callback, run twice.
     */
    public void complete(Runnable callback) {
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
                // Spine reports completion when a non-looping animation reaches its end. Starting
                // the next animation here is what chains the steps, and any other animation name
                // falls through and does nothing.
                if(state.getCurrent(0).getAnimation().getName().equalsIgnoreCase("1")){
                    state.setAnimation(0, "2", false);
                }else if(state.getCurrent(0).getAnimation().getName().equalsIgnoreCase("2")){
                    state.setAnimation(0, "3", false);
                }else if(state.getCurrent(0).getAnimation().getName().equalsIgnoreCase("3")){
                    callback.run();
                }
            }
        });
    }
}
