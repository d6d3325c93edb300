/*
 * Plays stage one until it is lost twice. The first loss offers a revive, which is taken and must
 * close the panel and resume play. The second loss goes to the result panel, whose score, high
 * stage and coins must already be in Data. The first rate prompt follows, and once it is declined,
 * a replay the player cannot pay for.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ixvelor.gunshot.screen.GameScreen;

import org.junit.Test;

public class LoseTest extends GameRun {
    @Test
    public void aLostStageRevivesOnceByVideoThenShowsTheResult() {
        start();
        tap(game.mainScreen, "button_play");
        waitScreen(GameScreen.class);
        GameScreen screen = game.gameScreen;
        assertTrue(waitFor(() -> (boolean) field(screen, "isGameStart")));

        lose("reviveGroup");
        tap(screen, "revive_continueButton");
        Actor revive = (Actor) field(screen, "reviveGroup");
        assertTrue(waitFor(() -> !revive.isVisible() && !(boolean) field(screen, "isGamePause")));

        lose("clearGroup");
        int score = (int) field(screen, "score");
        assertTrue(score >= 2);
        assertEquals(score, Data.instance.getHighScore());
        assertEquals(1, Data.instance.getHighStage());
        assertEquals((int) field(screen, "get_coin_num"), Data.instance.getCoinNum());
        Actor rate = (Actor) field(screen, "pre_rateGroup");
        assertTrue(waitFor(rate::isVisible)); // the rate prompt comes the first time
        assertTrue(Data.instance.isRate.is());
        tap(screen, "pre_rate_noButton");
        assertTrue(waitFor(() -> !rate.isVisible()));

        // replay costs 100 coins
        tap(screen, "clear_replayButton");
        Actor notEnough = (Actor) field(screen, "coinGroup");
        assertTrue(waitFor(notEnough::isVisible));
        // The lack of coins must open only the coin panel, not bring back the revive panel.
        assertFalse(revive.isVisible());
    }
}
