/*
 * Shoots every bullet of stage one with taps low in the middle of the screen, one at a time, and
 * each must raise the score by one. Stage two must then be set up and playing with no hits, the
 * total score must equal the bullets shot, and the first-play flag must be set.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvelor.gunshot.screen.GameScreen;

import org.junit.Test;

public class PlayTest extends GameRun {
    @Test
    public void everyBulletInTheBallClearsTheStageAndStartsTheNext() {
        start();
        tap(game.mainScreen, "button_play");
        waitScreen(GameScreen.class);
        GameScreen screen = game.gameScreen;
        assertTrue(waitFor(() -> (boolean) field(screen, "isGameStart")));
        int bullets = (int) field(screen, "knife_num");
        assertEquals(Data.instance.getKnifeNum(1), bullets);
        for (int i = 1; i <= bullets; i++) {
            display.tap(240, 700);
            // The lambda can only capture effectively final locals, so i is copied into hits.
            final int hits = i;
            assertTrue(waitFor(() -> (int) field(screen, "score") == hits));
            display.frames(20); // the ball turns on before the next shot
        }
        assertTrue(waitFor(() -> screen.getLevel() == 2 && (int) field(screen, "hit_num") == 0
                && (boolean) field(screen, "isGameStart"))); // the next stage is set up and playing
        assertEquals(bullets, Data.instance.getTotalScore());
        assertTrue(Data.instance.firstIn[0].is());
    }
}
