/*
 * Makes the actor live and plays "animation" once, without resetting the pose.
 */
package com.ixvelor.gunshot.spine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.SkeletonData;

public class CoinSpine extends ShowSpineActor{
    public CoinSpine(PolygonSpriteBatch polygonBatch, SkeletonData skeletonData) {
        super(polygonBatch, skeletonData);
    }

    @Override
    public void show() {
        super.show();
        state.setAnimation(0, "animation", false);
    }
}
