/*
 * Shows an integer as a row of digit images. setNumber splits the value into decimal digits, looks
 * up one region per digit and sizes the actor to their total width. draw then lays the digits out
 * left to right from an anchor set by the alignment.
 */
package com.ixvelor.gunshot.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ShowNumber extends Actor{
	int number;
	/**
	 * numbers is indexed by digit value; regions holds the current digits, and ten slots fit any
	 * non-negative int.
	 */
	TextureRegion[] regions,numbers;
	int length;
	
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	int align;
	
	public ShowNumber(TextureRegion[] numbers) {
		setAlign(ALIGN_LEFT);
		this.numbers=numbers;
		regions = new TextureRegion[10];
		setNumber(0);
	}
	public ShowNumber(TextureRegion[] numbers,int align) {
		setAlign(align);
		this.numbers=numbers;
		regions = new TextureRegion[10];
		setNumber(0);
	}
	
	public void setAlign(int align) {
		this.align=align;
	}
	
	/**
	 * Expects number ≥ 0, since a minus sign maps to index '-' − '0' = −3. Width sums the digit
	 * widths and height ends as the last digit's, e.g. 305 with 20-wide digits gives width 60.
	 */
	public void setNumber(int number) {
		this.number = number;
		
		String temp_s;
		temp_s = Integer.toString(number);
		length = temp_s.length();
		
		setSize(0,0);
		for(int i=0;i<length;i++) {
			regions[i] = numbers[temp_s.charAt(i)-'0'];
			setSize(getWidth()+regions[i].getRegionWidth(),regions[i].getRegionHeight());
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		float draw_position=0;
		// getX is the left edge, centre or right edge per align. With ALIGN_CENTER, width 60,
		// scale 1 and x 100, the digits start at 70, 90 and 110.
		for(int i=0;i<length;i++) {
			if(align==ALIGN_LEFT) {
				batch.draw(regions[i], getX()+draw_position, getY(),getOriginX(),getOriginY(),regions[i].getRegionWidth(),regions[i].getRegionHeight(),getScaleX(),getScaleY(),getRotation());
			}else if(align==ALIGN_CENTER) {
				batch.draw(regions[i], getX()-getWidth()*getScaleX()/2f+draw_position, getY(),getOriginX(),getOriginY(),regions[i].getRegionWidth(),regions[i].getRegionHeight(),getScaleX(),getScaleY(),getRotation());
			}else if(align==ALIGN_RIGHT) {
				batch.draw(regions[i], getX()-getWidth()*getScaleX()+draw_position, getY(),getOriginX(),getOriginY(),regions[i].getRegionWidth(),regions[i].getRegionHeight(),getScaleX(),getScaleY(),getRotation());
			}
			draw_position=draw_position+regions[i].getRegionWidth()*getScaleX();
		}
	}
	
}
