/*
 * Draws a texture region cropped from the bottom by a ratio, on every draw, using the same quad as
 * Knife's cropped path.
 */
package com.ixvelor.gunshot.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class KnifeImage extends Image {

	private TextureRegion region;
	private float clip_ratio;

	/**
	 * Uses Image's no-argument constructor, so no drawable is set and drawing relies only on
	 * region; the size is copied from the region.
	 */
	public KnifeImage(TextureRegion region) {
		this.region = region;
		setSize(region.getRegionWidth(), region.getRegionHeight());
		clip_ratio = 1.0f;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// The quad runs from y + h·(1−ratio) to the top edge, with V taken from V to ratio of the
		// way toward V2. At ratio 1 the whole region shows; at 0 the quad has zero height. Scale
		// and rotation are not applied.
		if (isVisible()) {
			batch.draw(region.getTexture(), new float[] {
					getX() + 0 * region.getRegionWidth(),
					getY() + 1 * region.getRegionHeight() * (1 - clip_ratio),
					batch.getColor().toFloatBits(),
					region.getU()
							+ (region.getU2() - region.getU()) * 0,
					region.getV()
							+ (region.getV2() - region.getV())
							* clip_ratio,
					getX() + 1 * region.getRegionWidth(),
					getY() + (1 - clip_ratio) * region.getRegionHeight(),
					batch.getColor().toFloatBits(),
					region.getU()
							+ (region.getU2() - region.getU()) * 1,
					region.getV()
							+ (region.getV2() - region.getV())
							* clip_ratio,
					getX() + 1 * region.getRegionWidth(),
					getY() + 1 * region.getRegionHeight(),
					batch.getColor().toFloatBits(),
					region.getU()
							+ (region.getU2() - region.getU()) * 1,
					region.getV() + (region.getV2() - region.getV())
							* 0,
					getX() + 0 * region.getRegionWidth(),
					getY() + 1 * region.getRegionHeight(),
					batch.getColor().toFloatBits(),
					region.getU()
							+ (region.getU2() - region.getU()) * 0,
					region.getV() + (region.getV2() - region.getV())
							* 0 }, 0, 20);
		}
	}

	public void setRatio(float ratio) {
		this.clip_ratio = ratio;
	}

	public float getRatio() {
		return clip_ratio;
	}
}
