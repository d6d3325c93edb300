/*
 * Character animation built from numbered clips: an entry clip or attack clip, each followed by a
 * looping idle "3", plus one-shot "4" and "5" clips.
 */
package com.ixvelor.gunshot.spine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.SkeletonData;

public class MouseSpine extends ShowSpineActor{
    public MouseSpine(PolygonSpriteBatch polygonBatch, SkeletonData skeletonData) {
        super(polygonBatch, skeletonData);
    }

    @Override
    public void show() {
        super.show();
        skeleton.setToSetupPose();
        state.setAnimation(0, "1", false);
        // Queued with delay 0, "3" starts when "1" ends and then loops until another clip replaces
        // it.
        state.addAnimation(0, "3", true, 0);
    }

    public void attack(){
        skeleton.setToSetupPose();
        // Replaces whatever is playing with "2", then falls back to the looping "3" afterwards.
        state.setAnimation(0, "2", false);
        state.addAnimation(0, "3", true, 0);
    }

    public void out(){
        skeleton.setToSetupPose();
        // No clip is queued after this one, so "4" plays once.
        state.setAnimation(0, "4", false);
    }

    public void afraid(){
        skeleton.setToSetupPose();
        state.setAnimation(0, "5", false);
    }
}
