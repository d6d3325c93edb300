/*
 * Image that can be cropped by a ratio. While the ratio is below 1 and the actor is visible, draw
 * builds its own quad from region; otherwise it falls back to Image's normal drawing.
 */
package com.ixvelor.gunshot.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * An Image that can be shown cropped from the bottom. clip_ratio below 1 hides the lower part and
 * keeps the top. The ratio starts at 1; only the TextureRegion constructor sets region.
 */
public class Knife extends Image{
	private TextureRegion region;
	private String tag;
	/**
	 * At 1 the plain Image path is taken. Any value below 1 reads region, so only a Knife built
	 * from a TextureRegion can be cropped.
	 */
	private float clip_ratio = 1.0f;
	public Knife() {
		super();
	}

	public Knife(Texture texture) {
		super(texture);
	}

	public Knife(TextureRegion region) {
		super(region);
		this.region = region;
	}

	public Knife(NinePatch patch) {
		super(patch);
	}

	public Knife(Drawable drawable) {
		super(drawable);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// The bottom edge rises to y + h·(1−ratio) while V stops at ratio of the way down, so the
		// kept strip stays where it sat in the full image. Example: ratio 0.25 and height 80 give
		// a quad from y+60 to y+80 showing the top 20 rows. This path uses the region's size and
		// ignores the actor's scale, rotation and size.
		if(this.isVisible()&&clip_ratio<1.0f) {
			batch.draw(region.getTexture(),
					new float[]{
					getX()+0*region.getRegionWidth(),getY()+1*region.getRegionHeight()*(1-clip_ratio),
					batch.getColor().toFloatBits(),
					region.getU() + (region.getU2() - region.getU()) * 0,
					region.getV() + (region.getV2() - region.getV()) * clip_ratio,
					getX()+1*region.getRegionWidth(),getY()+(1-clip_ratio)*region.getRegionHeight(),
					batch.getColor().toFloatBits(),
					region.getU() + (region.getU2() - region.getU()) * 1,
					region.getV() + (region.getV2() - region.getV()) * clip_ratio,
					getX()+1*region.getRegionWidth(),getY()+1*region.getRegionHeight(),
					batch.getColor().toFloatBits(),
					region.getU() + (region.getU2() - region.getU()) * 1,
					region.getV() + (region.getV2() - region.getV()) * 0,					
					getX()+0*region.getRegionWidth(),getY()+1*region.getRegionHeight(),
					batch.getColor().toFloatBits(),
					region.getU() + (region.getU2() - region.getU()) * 0,
					region.getV() + (region.getV2() - region.getV()) * 0}, 0, 20);
		}else {
			super.draw(batch, parentAlpha);
		}
	}
	public void setRatio(float ratio) {
		clip_ratio=ratio;
	}
	public float getRatio() {
		return clip_ratio;
	}	
	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
