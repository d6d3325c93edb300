package com.ixvelor.gunshot.spine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.SkeletonData;

/**
 * Plays "animation" on a loop once shown.
 */
public class TitleSpine extends ShowSpineActor{
    public TitleSpine(PolygonSpriteBatch polygonBatch, SkeletonData skeletonData) {
        super(polygonBatch, skeletonData);
    }

    @Override
    public void show() {
        super.show();
        state.setAnimation(0,"animation", true);
    }
}
