/*
 * Walks the gun store from the main menu with 600 coins added before start. It buys gun 1 for 500,
 * fails to buy gun 2 with 100 left and earns 50 with the store's video button. It then swipes two
 * pages on to gun 12 and watches its required videos until it unlocks, turns on random gun and
 * starts a game.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ixvelor.gunshot.screen.GameScreen;
import com.ixvelor.gunshot.screen.SelectKnifeScreen;

import org.junit.Test;

public class StoreTest extends GameRun {
    /**
     * The i-th actor in the store's select_regions array, the cell tapped to pick that gun.
     */
    private Actor gun(SelectKnifeScreen store, int i) {
        return ((Actor[]) field(store, "select_regions"))[i];
    }

    @Test
    public void theStoreSellsGunsForCoinsAndVideosAndPlaysWithThem() {
        start(() -> Data.instance.addCoinNum(600));
        tap(game.mainScreen, "button_store");
        waitScreen(SelectKnifeScreen.class);
        SelectKnifeScreen store = game.selectKnifeScreen;

        tap(gun(store, 1)); // 500 coins
        Actor buy = (Actor) field(store, "button_buy");
        assertTrue(waitFor(buy::isVisible));
        tap(buy);
        assertTrue(waitFor(() -> Data.instance.coin_knifes_unlock[1].is()));
        // 600 − 500 leaves 100 coins, and the bought gun becomes the current one.
        assertEquals(100, Data.instance.getCoinNum());
        assertEquals(1, Data.instance.getCurKnife());

        tap(gun(store, 2)); // 500 coins: too few now
        tap(buy);
        assertTrue(waitFor(((Actor) field(store, "coinGroup"))::isVisible));
        assertEquals(100, Data.instance.getCoinNum());
        display.back(); // closes the coin panel

        tap(store, "button_video"); // +50 coins
        assertTrue(waitFor(() -> Data.instance.getCoinNum() == 150));

        // two pages on, the video guns
        Vector2 page = gun(store, 2).localToStageCoordinates(new Vector2(0, 50));
        gun(store, 2).getStage().stageToScreenCoordinates(page);
        for (int i = 0; i < 2; i++) {
            // Each swipe goes right to left from x 420 to 60, and 40 frames let the list settle
            // before the next one.
            display.swipe(420, page.y, 60, page.y);
            display.frames(40);
        }
        tap(gun(store, 12));
        Actor watch = (Actor) field(store, "button_watch");
        assertTrue(waitFor(watch::isVisible));
        // The number of videos still needed when the gun is first shown. Each watch must lower it
        // by one, so with 3 needed it goes 2, 1, 0.
        int videos = Data.instance.getKnifeVideoTimes(0);
        for (int i = 1; i <= videos; i++) {
            tap(watch);
            int left = videos - i;
            assertTrue(waitFor(() -> Data.instance.getKnifeVideoTimes(0) == left));
            display.frames(2);
        }
        assertTrue(Data.instance.video_knifes_unlock[0].is());
        assertEquals(12, Data.instance.getCurKnife());

        tap(store, "random_switch");
        assertTrue(waitFor(Data.instance::isRandomgunOn));

        tap(store, "button_play");
        waitScreen(GameScreen.class);
    }
}
