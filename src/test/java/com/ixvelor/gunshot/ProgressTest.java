/*
 * Changes coins, high score and the music switch, pauses the activity, stops the drawing thread,
 * then starts again and expects each value restored from what the pause saved.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProgressTest extends GameRun {
    @Test
    public void progressSavedOnPauseIsThereOnTheNextStart() throws Exception {
        start();
        Data.instance.addCoinNum(123);
        Data.instance.setHighScore(45);
        Data.instance.changeMusicSwitch();
        controller.pause();
        display.off();

        start();
        assertEquals(123, Data.instance.getCoinNum());
        assertEquals(45, Data.instance.getHighScore());
        assertTrue(!Data.instance.isMusicOn());
    }
}
