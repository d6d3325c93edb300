/*
 * Base scene2d actor that owns a Spine skeleton and animation state and draws them with a separate
 * polygon batch. Subclasses drive animation through the protected skeleton and state; initState is
 * their setup hook.
 */
package com.ixvelor.gunshot.spine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

abstract public class BaseSpineActor extends Actor {

    protected Skeleton skeleton;
    private SkeletonRenderer renderer;
    protected AnimationState state;
    private PolygonSpriteBatch polygonBatch;

    public BaseSpineActor(PolygonSpriteBatch polygonBatch, SkeletonData skeletonData) {
        this.polygonBatch = polygonBatch;
        renderer = new SkeletonRenderer();
        skeleton = new Skeleton(skeletonData);
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);
        // Runs during this constructor, before any subclass constructor body, so overrides must
        // not depend on subclass fields.
        initState();
    }

    abstract protected void initState();

    /**
     * Only this two-argument setter is overridden, so moving the actor by other means leaves the
     * skeleton where it was.
     */
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        skeleton.setPosition(getX(), getY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The stage batch is ended because only one batch may draw at a time. Copying its matrices
        // keeps the skeleton in the same coordinate space, and the batch is restarted afterwards
        // for the next actors.
        batch.end();
        polygonBatch.setProjectionMatrix(batch.getProjectionMatrix());
        polygonBatch.setTransformMatrix(batch.getTransformMatrix());
        polygonBatch.begin();
        renderer.draw(polygonBatch, skeleton);
        polygonBatch.end();
        batch.begin();
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }
}
