/*
 * Image with two ways to show one colour: a shader whose u_color uniform is set once, or a tint
 * that setIsSingle switches between black and white.
 */
package com.ixvelor.gunshot.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SingleColorImage extends Image {
	ShaderProgram shader;
	boolean isSingleColor;
	public SingleColorImage(TextureRegion region) {
		super(region);
	}
	
	public void setSingleColor(Color color,ShaderProgram shaderProgram) {
		shader = shaderProgram;
		// Static, so it affects every ShaderProgram: uniforms the shader lacks are then ignored
		// instead of throwing.
		ShaderProgram.pedantic = false;
		
		// Uniforms can only be set while the program is bound.
		shader.begin();
		shader.setUniformf("u_color", new Vector3(color.r,color.g,color.b));
		shader.end();
		
		isSingleColor = true;	
		}
	public void setSingleColor() {
		this.setColor(0,0,0,1);
	}
	public void setIsSingle(boolean isSingle) {
		isSingleColor = isSingle;
		if(isSingle) {
			this.setColor(0,0,0,1);
		}else {
			this.setColor(1,1,1,1);
		}	
		}
}
