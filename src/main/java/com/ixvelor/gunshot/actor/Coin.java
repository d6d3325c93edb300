/*
 * Image that carries a CoinSpine reference next to its picture; each constructor hands its
 * argument straight to Image, and the spine is only stored and returned, never used in drawing
 * here.
 */
package com.ixvelor.gunshot.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ixvelor.gunshot.spine.CoinSpine;

public class Coin extends Image{
    /**
     * Null until setCoinSpine is called.
     */
    private CoinSpine coinSpine;

    public Coin() {
        super();
    }

    public Coin(Texture texture) {
        super(texture);
    }

    public Coin(TextureRegion region) {
        super(region);
    }

    public Coin(NinePatch patch) {
        super(patch);
    }

    public Coin(Drawable drawable) {
        super(drawable);
    }
    public void setCoinSpine(CoinSpine coinSpine){
        this.coinSpine = coinSpine;
    }
    public CoinSpine getCoinSpine(){
        return this.coinSpine;
    }
}
