/*
 * Gun skeleton that is drawn only while showing and keeps its aimed rotation across restarts.
 */
package com.ixvelor.gunshot.spine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.SkeletonData;

public class GunSpine extends ShowSpineActor{
    public GunSpine(PolygonSpriteBatch polygonBatch, SkeletonData skeletonData) {
        super(polygonBatch, skeletonData);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Unlike the base actor, which always draws, this one hides entirely while canShow is
        // false.
        if(canShow) {
            super.draw(batch, parentAlpha);
        }
    }

    @Override
    public void show() {
        // setToSetupPose would reset the root bone's rotation, so it is saved and put back to keep
        // the current aim.
        float rotation = skeleton.getRootBone().getRotation();
        skeleton.setToSetupPose();
        skeleton.getRootBone().setRotation(rotation);
        super.show();
    }

    public void setSkin(int num){
        // The skin name is just the number as text, so 2 gives "2".
        skeleton.setSkin(num+"");
    }
}
