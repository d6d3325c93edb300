/*
 * Adds a visibility flag to the base actor: the animation state advances and the skeleton updates
 * only while canShow is true. Subclasses override show() to choose which clip to play.
 */
package com.ixvelor.gunshot.spine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.SkeletonData;

public class ShowSpineActor extends BaseSpineActor {
    protected boolean canShow;

    public ShowSpineActor(PolygonSpriteBatch polygonBatch, SkeletonData skeletonData) {
        super(polygonBatch, skeletonData);
        // Starts hidden, so nothing animates until show() is called.
        canShow = false;
    }

    @Override
    protected void initState() {

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Advance, apply to the skeleton, then recompute world transforms. Drawing uses those
        // transforms, so skipping the last step would draw stale bone positions.
        if(canShow) {
            state.update(delta);
            state.apply(skeleton);
            skeleton.updateWorldTransform();
        }
    }

    public void show() {
        canShow = true;
    }

    public void show(String animationName, boolean loop){
        // Calls the overridable show() first, so a subclass that sets its own clip there has it
        // replaced by the one named here.
        show();
        state.setAnimation(0, animationName, loop);
    }

    public void stop() {
        canShow = false;
    }
}
