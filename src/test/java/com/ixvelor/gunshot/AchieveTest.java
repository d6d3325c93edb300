/*
 * Plays the achievement boxes from a fresh save: two achievements are unlocked before the menu
 * shows, the main menu's red point is expected, and three boxes are then opened in turn. The test
 * expects an unlocked coin box to add 20 coins and be marked opened, an unlocked gun box to be
 * marked opened with the coins unchanged, and a locked box to show the panel yet stay closed.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ixvelor.gunshot.screen.AchieveScreen;

import org.junit.Test;

public class AchieveTest extends GameRun {
    @Test
    public void anUnlockedBoxGivesCoinsOrAGunAndALockedOneNothing() {
        start(() -> {
            Data.instance.achieve_unlocked[0][0].set(true);
            Data.instance.achieve_unlocked[0][4].set(true);
        });
        assertTrue(((Actor) field(game.mainScreen, "achieve_red_point")).isVisible());
        tap(game.mainScreen, "achieve_button");
        waitScreen(AchieveScreen.class);
        AchieveScreen screen = game.achieveScreen;
        Actor[][] boxes = (Actor[][]) field(screen, "boxes");
        Actor gift = (Actor) field(screen, "giftGroup");

        tap(boxes[0][0]);
        assertTrue(waitFor(gift::isVisible));
        // Gives the gift panel frames to settle before its button is tapped.
        display.frames(30);
        tap(screen, "gift_button");
        assertTrue(waitFor(() -> Data.instance.boxes_opened[0][0].is()));
        assertEquals(20, Data.instance.getCoinNum());

        tap(boxes[0][4]); // the first achievement gun
        assertTrue(waitFor(gift::isVisible));
        display.frames(30);
        tap(screen, "gift_button");
        assertTrue(waitFor(() -> Data.instance.boxes_opened[0][4].is()));
        assertEquals(20, Data.instance.getCoinNum());

        tap(boxes[0][1]); // still locked
        assertTrue(waitFor(gift::isVisible));
        display.frames(30);
        tap(screen, "gift_button");
        assertFalse(Data.instance.boxes_opened[0][1].is());
        assertEquals(20, Data.instance.getCoinNum());
    }
}
