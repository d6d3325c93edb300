/*
 * Image subclass for a shooting target that adds no behaviour of its own. Each constructor passes
 * its texture, region, nine-patch or drawable straight to the matching Image constructor.
 */
package com.ixvelor.gunshot.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * 靶
 */
public class Target extends Image {

  public Target() {
    super();
  }

  public Target(Texture texture) {
    super(texture);

  }

  public Target(TextureRegion region) {
    super(region);
  }

  public Target(NinePatch patch) {
    super(patch);
  }

  public Target(Drawable drawable) {
    super(drawable);
  }

}
