/*
 * Draws a background region with a second region laid over it at a fixed offset. The overlay is
 * cut off from the right, so only a left fraction of it shows, like a horizontal fill bar.
 * setRatio sets that fraction and the next draw uses it. The actor's size comes only from the
 * background.
 */
package com.ixvelor.gunshot.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ClippedImage extends Actor{
	private TextureRegion region1;
	private TextureRegion region2;
	/**
	 * Fraction of region1's width that is drawn, starting at 1 (full). The value is not clamped,
	 * so anything above 1 samples texture past region1's right edge.
	 */
	private float clip_ratio;
	public ClippedImage(TextureRegion region1,TextureRegion region2) {
		this.region1 = region1;
		this.region2 = region2;
		setSize(region2.getRegionWidth(),region2.getRegionHeight());
		clip_ratio = 1.0f;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		if(isVisible()) {
			batch.draw(region2, getX(), getY());
			// Quad of four vertices, five floats each (x, y, packed color, u, v), going
			// counterclockwise from the bottom-left. The right edge and its U both scale by
			// clip_ratio, so the texture is cropped, not squeezed. Example: width 100 and ratio
			// 0.4 give a 40-pixel quad showing the left 40% of region1, offset (7.5, 4) from the
			// actor.
			batch.draw(region1.getTexture(),
					new float[]{
					getX()+7.5f+0*region1.getRegionWidth(),getY()+4.0f+0*region1.getRegionHeight(),
					batch.getColor().toFloatBits(),
					region1.getU() + (region1.getU2() - region1.getU()) * 0,
					region1.getV() + (region1.getV2() - region1.getV()) * 1,
					getX()+7.5f+clip_ratio*region1.getRegionWidth(),getY()+4.0f+0*region1.getRegionHeight(),
					batch.getColor().toFloatBits(),
					region1.getU() + (region1.getU2() - region1.getU()) * clip_ratio,
					region1.getV() + (region1.getV2() - region1.getV()) * 1,
					getX()+7.5f+clip_ratio*region1.getRegionWidth(),getY()+4.0f+1*region1.getRegionHeight(),
					batch.getColor().toFloatBits(),
					region1.getU() + (region1.getU2() - region1.getU()) * clip_ratio,
					region1.getV() + (region1.getV2() - region1.getV()) * 0,
					getX()+7.5f+0*region1.getRegionWidth(),getY()+4.0f+1*region1.getRegionHeight(),
					batch.getColor().toFloatBits(),
					region1.getU() + (region1.getU2() - region1.getU()) * 0,
					region1.getV() + (region1.getV2() - region1.getV()) * 0}, 0, 20);
		}
	}
	public void setRatio(float ratio) {
		this.clip_ratio=ratio;
	}
	public float getRatio() {
		return clip_ratio;
	}
}
