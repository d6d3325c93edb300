/*
 * Opens the options panel from the main menu and works each switch. The music button is pressed
 * twice, and Data's flag and the main music's volume are checked at 0 and then 1. The notification
 * button is pressed once. The credits open, and a tap at the screen corner closes them before a
 * second corner tap closes the options panel.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ixvelor.gunshot.screen.MainScreen;

import org.junit.Test;

public class OptionsTest extends GameRun {
    @Test
    public void optionsSwitchMusicAndNotificationsAndShowCredits() {
        start();
        MainScreen main = game.mainScreen;
        tap(main, "setting_button");
        Actor options = (Actor) field(main, "optionGroup");
        assertTrue(waitFor(options::isVisible));

        tap(main, "music_button");
        assertTrue(waitFor(() -> !Data.instance.isMusicOn()));
        assertEquals(0f, Assets.instance._publicAudio.music_main.getVolume(), 0f);
        tap(main, "music_button");
        assertTrue(waitFor(Data.instance::isMusicOn));
        assertEquals(1f, Assets.instance._publicAudio.music_main.getVolume(), 0f);

        tap(main, "tongzhi_button");
        assertTrue(waitFor(() -> !Data.instance.isNotificationOn()));

        tap(main, "maker_button");
        Actor credits = (Actor) field(main, "credits");
        assertTrue(waitFor(credits::isVisible));
        display.tap(5, 5); // the cover around the credits
        assertTrue(waitFor(() -> !credits.isVisible()));
        assertTrue(options.isVisible());
        // With the credits gone, the same corner tap closes the options panel and leaves the
        // credits hidden.
        display.tap(5, 5);
        assertTrue(waitFor(() -> !options.isVisible()));
        assertFalse(credits.isVisible());
    }
}
