/*
 * Runs the game on a phone whose free memory is set through Robolectric's ActivityManager shadow,
 * with availMem assigned before start(). With 0 bytes free, the test expects a texture's size to
 * stay 1024 while its pixel data is half as wide, and skeleton data to be released and loaded
 * again when its screen is left. With 512 MB free, it expects full-width pixels and skeletons that
 * stay loaded.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.esotericsoftware.spine.SkeletonData;
import com.ixvelor.gunshot.screen.GameScreen;
import com.ixvelor.gunshot.screen.MainScreen;
import com.ixvelor.gunshot.screen.SelectKnifeScreen;

import org.junit.Test;

public class LowMemoryTest extends GameRun {
    private long availMem; // what the phone reports; Robolectric's phone reports 0

    @Override
    protected void phone(MainActivity activity) {
        // The MemoryInfo built here is handed to the shadow, so the game's memory query reports
        // availMem.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = availMem;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * The whole texture page behind the first gun picture.
     */
    private Texture page() {
        return Assets.instance._public.guns[0].getTexture();
    }

    /** The width of the picture that the texture holds, as it would upload it again. */
    private int pictureWidth() {
        TextureData data = page().getTextureData();
        // consumePixmap needs prepared data, so prepare runs only when the data is not prepared
        // yet.
        if (!data.isPrepared())
            data.prepare();
        Pixmap picture = data.consumePixmap();
        int width = picture.getWidth();
        // The pixmap is only read for its width, then disposed so the test keeps no native pixel
        // memory.
        picture.dispose();
        return width;
    }

    /**
     * Keeps the first gun skeleton before visiting the store and coming back with the back key.
     * The caller compares it with what gunData[0] holds afterwards: the same object means it
     * stayed loaded, a new one means it was released and loaded again.
     */
    private SkeletonData storeAndBack() {
        SkeletonData gun = Assets.instance.gameSpine.gunData[0];
        tap(game.mainScreen, "button_store");
        waitScreen(SelectKnifeScreen.class);
        display.back();
        waitScreen(MainScreen.class);
        return gun;
    }

    @Test
    public void aLowMemoryPhoneKeepsTexturesSmallAndReleasesSkeletonsItLeaves() {
        start();
        assertEquals(1024, page().getWidth());
        assertEquals(512, pictureWidth()); // half of it in memory
        // The region keeps its 100-pixel width, measured against the 1024-wide texture rather than
        // the 512-wide picture.
        assertEquals(100, Assets.instance._public.guns[0].getRegionWidth());

        SkeletonData gun = storeAndBack();
        assertNotSame(gun, Assets.instance.gameSpine.gunData[0]); // released, then loaded again

        tap(game.mainScreen, "button_play");
        waitScreen(GameScreen.class);
        // The ball skeleton is taken while the game screen shows, to compare after leaving it.
        SkeletonData ball = Assets.instance.gameSpine.ballData[0];
        lose("reviveGroup");
        tap(game.gameScreen, "revive_nothanksButton");
        // The back key is sent only once the result panel exists and takes touches.
        assertTrue(waitFor(() -> field(game.gameScreen, "clearGroup") != null
                && ((com.badlogic.gdx.scenes.scene2d.Actor) field(game.gameScreen, "clearGroup")).getTouchable()
                == com.badlogic.gdx.scenes.scene2d.Touchable.enabled));
        display.back();
        waitScreen(MainScreen.class);
        assertNotSame(ball, Assets.instance.gameSpine.ballData[0]);

        tap(game.mainScreen, "button_play"); // and the game works again
        waitScreen(GameScreen.class);
        assertTrue(waitFor(() -> (boolean) field(game.gameScreen, "isGameStart")));
        // One shot low in the middle of the 480x800 screen must score one, so the reloaded
        // skeletons still play.
        display.tap(240, 700);
        assertTrue(waitFor(() -> (int) field(game.gameScreen, "score") == 1));
    }

    @Test
    public void aPhoneWithMemoryKeepsEverythingLoaded() {
        // 512 shifted left 20 bits is 512 × 1,048,576 = 536,870,912 bytes.
        availMem = 512L << 20;
        start();
        assertEquals(1024, pictureWidth());
        assertSame(storeAndBack(), Assets.instance.gameSpine.gunData[0]);
    }
}
