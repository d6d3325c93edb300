/*
 * Draws one half of a texture region, cut by a line through the actor's centre whose tilt counters
 * the parent group's rotation. The cut therefore stays level on screen as the parent turns,
 * exactly so when the actor is square. draw reduces the parent rotation to 0–360, then picks one
 * of four quad builders from that angle and the up/down flag; each builder sends one textured quad
 * to the batch. Only the TextureRegion constructor stores region, and draw reads getParent(). So
 * the actor must be built from a region and added to a group before it is drawn.
 */
package com.ixvelor.gunshot.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class HalfTarget extends Image{
	private String tag;
	/**
	 * True keeps the half on the screen's upper side, false the lower side; defaults to false.
	 */
	private boolean isUp; 
	private TextureRegion region;
	public HalfTarget() {
		super();
	}

	public HalfTarget(Texture texture) {
		super(texture);
	}

	public HalfTarget(TextureRegion region) {
		super(region);
		this.region = region;
	}

	public HalfTarget(NinePatch patch) {
		super(patch);
	}

	public HalfTarget(Drawable drawable) {
		super(drawable);
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
	
	public void setDirection(boolean isUp) {
		this.isUp = isUp;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		float degree;
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		
		// Brings the angle into 0–360 (360 itself is kept), so the band tests below cover every
		// value; for example, -30 becomes 330.
		degree = getParent().getRotation();
		while(degree<0) {
			degree=degree+360;
		}
		while(degree>360) {
			degree=degree-360;
		}
		
		// Each band keeps |tan| (draw1/draw3) or |cot| (draw2/draw4) at most 1, so the cut ends
		// stay inside the box and the divisor is never zero. Past 90 degrees the local top no
		// longer faces up, so up and down swap builders.
		if(degree<=45||degree>=315) {
			if(isUp) {
				draw1(batch,degree);
			}else {
				draw3(batch,degree);
			}
		}else if(degree>45&&degree<135) {
			if(isUp) {
				draw2(batch,degree);
			}else {
				draw4(batch,degree);
			}
		}else if(degree>=135&&degree<=225) {
			if(isUp) {
				draw3(batch,degree);
			}else {
				draw1(batch,degree);
			}
		}else {
			if(isUp) {
				draw4(batch,degree);
			}else {
				draw2(batch,degree);
			}
		}
		
	}
	/**
	 * Keeps the part above the cut: the top corners are fixed and the side corners sit at
	 * h/2·(1±tan). V is interpolated the same way, so the texture is cropped, not stretched.
	 * Example: degree 30, h 100, tan ≈ 0.577 puts the cut at y+78.9 on the left and y+21.1 on the
	 * right.
	 */
	void draw1(Batch batch,float degree) {
		batch.draw(region.getTexture(),
				new float[]{
				getX(),getY()+getHeight(),
				batch.getColor().toFloatBits(),
				region.getU() + (region.getU2() - region.getU()) * 0,
				region.getV() + (region.getV2() - region.getV()) * 0,
				getX()+getWidth(),getY()+getHeight(),
				batch.getColor().toFloatBits(),
				region.getU() + (region.getU2() - region.getU()) * 1,
				region.getV() + (region.getV2() - region.getV()) * 0,
				getX()+getWidth(),getY()+getHeight()/2f*(1f-MathUtils.sinDeg(degree)/MathUtils.cosDeg(degree)),
				batch.getColor().toFloatBits(),
				region.getU() + (region.getU2() - region.getU()) * 1,
				region.getV() + (region.getV2() - region.getV()) * 0.5f*(MathUtils.sinDeg(degree)/MathUtils.cosDeg(degree)+1f),
				getX(),getY()+getHeight()/2f*(MathUtils.sinDeg(degree)/MathUtils.cosDeg(degree)+1f),
				batch.getColor().toFloatBits(),
				region.getU() + (region.getU2() - region.getU()) * 0,
				region.getV() + (region.getV2() - region.getV()) * 0.5f*(1-MathUtils.sinDeg(degree)/MathUtils.cosDeg(degree))}, 0, 20);
	}
	/**
	 * Keeps the part right of a near-vertical cut whose bottom and top x are w/2·(1±cot); at 90
	 * degrees cot is 0 and this is exactly the right half.
	 */
	void draw2(Batch batch,float degree) {
		batch.draw(region.getTexture(),
				new float[]{
				getX()+getWidth()/2f*(MathUtils.cosDeg(degree)/MathUtils.sinDeg(degree)+1f),getY(),
				batch.getColor().toFloatBits(),
				region.getU() + (region.getU2() - region.getU()) * 0.5f*(MathUtils.cosDeg(degree)/MathUtils.sinDeg(degree)+1f),
				region.getV() + (region.getV2() - region.getV()) * 1,
				getX()+getWidth(),getY(),
				batch.getColor().toFloatBits(),
				region.getU() + (region.getU2() - region.getU()) * 1,
				region.getV() + (region.getV2() - region.getV()) * 1,
				getX()+getWidth(),getY()+getHeight(),
				batch.getColor().toFloatBits(),
				region.getU() + (region.getU2() - region.getU()) * 1,
				region.getV() + (region.getV2() - region.getV()) * 0,
				getX()+getWidth()/2f*(1-MathUtils.cosDeg(degree)/MathUtils.sinDeg(degree)),getY()+getHeight(),
				batch.getColor().toFloatBits(),
				region.getU() + (region.getU2() - region.getU()) * 0.5f*(1-MathUtils.cosDeg(degree)/MathUtils.sinDeg(degree)),
				region.getV() + (region.getV2() - region.getV()) * 0}, 0, 20);
	}
	/**
	 * Same cut as draw1 but keeps the part below it, using the bottom corners (V2) instead of the
	 * top ones.
	 */
	void draw3(Batch batch,float degree) {
		batch.draw(region.getTexture(),
				new float[]{
				getX(),getY(),
				batch.getColor().toFloatBits(),
				region.getU() + (region.getU2() - region.getU()) * 0,
				region.getV() + (region.getV2() - region.getV()) * 1,
				getX()+getWidth(),getY(),
				batch.getColor().toFloatBits(),
				region.getU() + (region.getU2() - region.getU()) * 1,
				region.getV() + (region.getV2() - region.getV()) * 1,
				getX()+getWidth(),getY()+getHeight()/2f*(1f-MathUtils.sinDeg(degree)/MathUtils.cosDeg(degree)),
				batch.getColor().toFloatBits(),
				region.getU() + (region.getU2() - region.getU()) * 1,
				region.getV() + (region.getV2() - region.getV()) * 0.5f*(MathUtils.sinDeg(degree)/MathUtils.cosDeg(degree)+1f),
				getX(),getY()+getHeight()/2f*(MathUtils.sinDeg(degree)/MathUtils.cosDeg(degree)+1f),
				batch.getColor().toFloatBits(),
				region.getU() + (region.getU2() - region.getU()) * 0,
				region.getV() + (region.getV2() - region.getV()) * 0.5f*(1-MathUtils.sinDeg(degree)/MathUtils.cosDeg(degree))}, 0, 20);
	}
	/**
	 * Mirror of draw2 that keeps the part left of the cut.
	 */
	void draw4(Batch batch,float degree) {
		batch.draw(region.getTexture(),
				new float[]{
				getX()+getWidth()/2f*(MathUtils.cosDeg(degree)/MathUtils.sinDeg(degree)+1f),getY(),
				batch.getColor().toFloatBits(),
				region.getU() + (region.getU2() - region.getU()) * 0.5f*(MathUtils.cosDeg(degree)/MathUtils.sinDeg(degree)+1f),
				region.getV() + (region.getV2() - region.getV()) * 1,
				getX(),getY(),
				batch.getColor().toFloatBits(),
				region.getU() + (region.getU2() - region.getU()) * 0,
				region.getV() + (region.getV2() - region.getV()) * 1,
				getX(),getY()+getHeight(),
				batch.getColor().toFloatBits(),
				region.getU() + (region.getU2() - region.getU()) * 0,
				region.getV() + (region.getV2() - region.getV()) * 0,
				getX()+getWidth()/2f*(1-MathUtils.cosDeg(degree)/MathUtils.sinDeg(degree)),getY()+getHeight(),
				batch.getColor().toFloatBits(),
				region.getU() + (region.getU2() - region.getU()) * 0.5f*(1-MathUtils.cosDeg(degree)/MathUtils.sinDeg(degree)),
				region.getV() + (region.getV2() - region.getV()) * 0}, 0, 20);
	}
}
