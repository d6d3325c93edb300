/*
 * Checks stage rules that show after a loss: boss gun unlocks for a high stage, an interstitial on
 * the third loss, and replay prices that double. The save is prepared so the rate prompt and the
 * free revive are out of the way and 1000 coins cover the replays, then stage 13 is loaded
 * directly on the render thread.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.ixvelor.gunshot.screen.GameScreen;

import org.junit.Test;

public class GameRulesTest extends GameRun {
    /**
     * Waits for the game screen and for its isGameStart field, which these tests take as the sign
     * that shots can be fired.
     */
    private void waitForPlay() {
        waitScreen(GameScreen.class);
        assertTrue(waitFor(() -> (boolean) field(game.gameScreen, "isGameStart")));
    }

    /** Loses the stage, passing on a revive, and waits for the result panel to take taps. */
    private void lose() {
        // While no revive has been used, a loss offers the revive panel first and declining it
        // leads on; once a revive was used, the clear panel shows directly.
        if (Data.instance.getReviveTimes() == 0) {
            lose("reviveGroup");
            tap(game.gameScreen, "revive_nothanksButton");
        } else {
            lose("clearGroup");
        }
        assertTrue(waitFor(() -> ((Actor) field(game.gameScreen, "clearGroup")).getTouchable() == Touchable.enabled));
        display.frames(5);
    }

    @Test
    public void bossGunsPastStageSixAnInterstitialEveryThirdLossAndReplayCostsDoubling() {
        start(() -> {
            Data.instance.isRate.set(true); // the rate prompt was seen
            Data.instance.addReviveTimes(); // the free revive is used
            Data.instance.addCoinNum(1000);
        });
        Gdx.app.postRunnable(() -> {
            // Set on the render thread together with the screen switch, so the level is in place
            // before the game screen shows.
            game.gameScreen.setLevel(13);
            game.setScreen(game.gameScreen, MyGame.SWITCH_1);
        });
        waitForPlay();
        lose();
        // stage 13 unlocks the second boss gun, and closing it shows the first
        Actor newGun = (Actor) field(game.gameScreen, "newKnifeGroup");
        assertTrue(waitFor(newGun::isVisible));
        assertTrue(Data.instance.boss_knifes_unlock[1].is());
        display.back();
        assertTrue(Data.instance.boss_knifes_unlock[0].is());
        assertFalse(Data.instance.boss_knifes_unlock[2].is());
        display.back();
        assertTrue(waitFor(() -> !newGun.isVisible()));
        assertFalse(PlatformManager.instance.isChaYeShow());

        tap(game.gameScreen, "clear_restartButton");
        waitForPlay();
        // Restart begins again at stage 1.
        assertEquals(1, game.gameScreen.getLevel());
        lose();
        assertFalse(PlatformManager.instance.isChaYeShow());
        tap(game.gameScreen, "clear_restartButton");
        waitForPlay();
        lose();
        assertTrue(waitFor(PlatformManager.instance::isChaYeShow)); // the third
        display.back();
        assertTrue(waitFor(() -> !PlatformManager.instance.isChaYeShow()));

        int coins = Data.instance.getCoinNum();
        tap(game.gameScreen, "clear_replayButton"); // 100, then twice as much each time
        waitForPlay();
        assertEquals(coins - 100, Data.instance.getCoinNum());
        lose();
        coins = Data.instance.getCoinNum();
        tap(game.gameScreen, "clear_replayButton");
        waitForPlay();
        assertEquals(coins - 200, Data.instance.getCoinNum());
        // Replay keeps the stage being played, here stage 1 after the restart.
        assertEquals(1, game.gameScreen.getLevel());
    }
}
