/*
 * Plays the daily coin mode through one round and one video retry. The main menu shows the daily
 * entry once isRate is set, and entering the mode clears isPlayCoinMode at once. The test then
 * lands one shot at the very end of the round, expects its 9 coins to be credited, retries by
 * video into a second round of 30 bullets, and checks that no second retry is offered and that the
 * daily entry is gone back on the menu.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ixvelor.gunshot.screen.CoinScreen;
import com.ixvelor.gunshot.screen.MainScreen;

import org.junit.Test;

public class CoinModeTest extends GameRun {
    @Test
    public void theDailyCoinModeGivesCoinsPerHitAndOffersOneTryAgain() {
        // the daily entry shows once the player has seen the rate prompt
        start(() -> Data.instance.isRate.set(true));
        Actor daily = (Actor) field(game.mainScreen, "daily_image");
        assertTrue(daily.isVisible());
        tap(daily);
        waitScreen(CoinScreen.class);
        CoinScreen screen = game.coinScreen;
        assertFalse(Data.instance.isPlayCoinMode.is()); // once a day
        assertTrue(waitFor(() -> (boolean) field(screen, "isGameStart")));

        // the round ends ten seconds in; a bullet fired in its last frame lands after that and counts
        assertTrue(waitFor(() -> (float) field(screen, "time") < 1.5f));
        // The runnable posts itself again, so its check runs once per frame on the render thread;
        // it fires on the first frame where one more frame's delta takes time to 1 or below, and
        // feeds the touch straight to the current input processor.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if ((float) field(screen, "time") - Gdx.graphics.getDeltaTime() > 1f) {
                    Gdx.app.postRunnable(this);
                    return;
                }
                Gdx.input.getInputProcessor().touchDown(240, 700, 0, 0);
                Gdx.input.getInputProcessor().touchUp(240, 700, 0, 0);
            }
        });
        assertTrue(waitFor(() -> (int) field(screen, "revive_coin_num") == 9));
        Actor result = (Actor) field(screen, "reviveGroup");
        assertTrue(waitFor(result::isVisible));
        assertEquals(9, Data.instance.getCoinNum());

        tap(screen, "revive_videoButton"); // try again by video
        assertTrue(waitFor(() -> screen.getLevel() == 2));
        display.frames(2);
        waitScreen(CoinScreen.class);
        Actor again = (Actor) field(screen, "reviveGroup");
        assertFalse(again.isVisible());
        int bullets = (int) field(screen, "knife_num");
        assertEquals(30, bullets);
        for (int i = 0; i < bullets; i++)
            display.tap(240, 700); // the last bullet ends the round
        assertTrue(waitFor(again::isVisible));
        assertFalse(((Actor) field(screen, "revive_videoButton")).isVisible()); // only one try again
        tap(screen, "revive_exitButton");
        waitScreen(MainScreen.class);
        assertFalse(((Actor) field(game.mainScreen, "daily_image")).isVisible());
    }
}
