/*
 * Checks the timed gift on the main menu. The saved receive time is moved 31 s back before start,
 * so the gift is already due. Claiming it must count one receive, add 100 to 150 coins, restart
 * the countdown and show the box cover until it hides. A second tap before the countdown ends must
 * change nothing.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ixvelor.gunshot.screen.MainScreen;

import org.junit.Test;

public class GiftTest extends GameRun {
    @Test
    public void claimingTheGiftAddsCoinsPlaysTheBoxAndWaitsLonger() {
        // the first gift waits 30 s
        start(() -> Data.instance.setReceiveTime(System.currentTimeMillis() - 31000));
        MainScreen main = game.mainScreen;
        assertTrue((boolean) field(main, "canReceive"));

        tap(main, "gift_image");
        assertTrue(waitFor(() -> Data.instance.getReceiveNum() == 1));
        int coins = Data.instance.getCoinNum();
        assertTrue(coins >= 100 && coins <= 150);
        assertFalse((boolean) field(main, "canReceive"));
        float left = (float) field(main, "left_time");
        // The lower bound of 55 leaves up to five seconds for the countdown to run between the
        // claim and this read.
        assertTrue(left > 55 && left <= 60); // the second gift waits 60 s
        Actor box = (Actor) field(main, "gift_cover");
        assertTrue(box.isVisible());
        assertTrue(waitFor(() -> !box.isVisible()));

        tap(main, "gift_image"); // not ready: nothing more
        display.frames(5);
        assertEquals(1, Data.instance.getReceiveNum());
        assertEquals(coins, Data.instance.getCoinNum());
    }
}
