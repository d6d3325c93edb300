package com.ixvelor.gunshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

        display.tap(240, 700);
        assertTrue(waitFor(() -> (int) field(screen, "revive_coin_num") == 9));
        // ten seconds later the round ends
        Actor result = (Actor) field(screen, "reviveGroup");
        assertTrue(waitFor(result::isVisible));
        int coins = Data.instance.getCoinNum();
        assertEquals((int) field(screen, "revive_coin_num"), coins);
        assertTrue(coins >= 9);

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
