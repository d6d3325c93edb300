/*
 * Plays the one-shot "animation" from the setup pose, sped up 1.7 times.
 */
package com.ixvelor.gunshot.spine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.SkeletonData;

public class BossSpine extends ShowSpineActor{
    public BossSpine(PolygonSpriteBatch polygonBatch, SkeletonData skeletonData) {
        super(polygonBatch, skeletonData);
        state.setTimeScale(1.7f);
    }

    @Override
    public void show() {
        super.show();
        // Resetting to the setup pose first keeps leftovers from a previous run out of the replay.
        skeleton.setToSetupPose();
        state.setAnimation(0, "animation", false);
    }
}
