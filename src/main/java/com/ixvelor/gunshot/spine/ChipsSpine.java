/*
 * Chip burst whose skin is chosen by number and which plays one of two one-shot animations at
 * random.
 */
package com.ixvelor.gunshot.spine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.SkeletonData;

public class ChipsSpine extends ShowSpineActor{
    public ChipsSpine(PolygonSpriteBatch polygonBatch, SkeletonData skeletonData) {
        super(polygonBatch, skeletonData);
    }

    public void setSkin(int num){
        // Builds the skin name from the number, so 3 gives "ball_3_chip"; that skin must exist in
        // the skeleton data.
        skeleton.setSkin("ball_"+num+"_chip");
    }

    @Override
    public void show() {
        super.show();
        skeleton.setToSetupPose();
        // A fair coin flip picks between the two variants, each played once.
        if(MathUtils.randomBoolean()) {
            state.setAnimation(0, "animation", false);
        }else{
            state.setAnimation(0, "animation2", false);
        }
    }
}
