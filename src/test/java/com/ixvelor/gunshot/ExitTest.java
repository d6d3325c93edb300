/*
 * Drives the back key on the main menu: it first closes the options panel, then opens the exit
 * panel, which hides the banner ad until the player answers. Choosing no restores the banner;
 * choosing yes finishes the activity while the main screen stays current.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ixvelor.gunshot.screen.MainScreen;

import org.junit.Test;

public class ExitTest extends GameRun {
    @Test
    public void backOnTheMainMenuAsksBeforeQuitting() {
        start();
        MainScreen main = game.mainScreen;
        Actor exit = (Actor) field(main, "exitGroup");
        // The banner is an Android view found in the activity, not a stage actor, so its
        // visibility is read from the view.
        View banner = activity.findViewById(R.id.adView);

        tap(main, "setting_button");
        Actor options = (Actor) field(main, "optionGroup");
        assertTrue(waitFor(options::isVisible));
        display.back(); // closes the options first
        assertTrue(waitFor(() -> !options.isVisible()));
        assertFalse(exit.isVisible());

        display.back();
        assertTrue(waitFor(exit::isVisible));
        assertTrue(waitFor(() -> banner.getVisibility() == View.GONE));
        tap(main, "exit_noButton");
        assertTrue(waitFor(() -> !exit.isVisible() && banner.getVisibility() == View.VISIBLE));

        display.back();
        assertTrue(waitFor(exit::isVisible));
        display.frames(40);
        tap(main, "exit_yesButton");
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(MainScreen.class, field(game, "currScreen").getClass());
    }
}
