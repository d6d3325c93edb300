/*
 * Calls the game's platform bridge and checks what reaches Android through Robolectric's shadows.
 * More games and rate start view intents with the market scheme, and both interstitial calls show
 * an ad that closes by back key or chaYe_close. The banner view hides and shows again, the network
 * check follows the active network, and an ad-free player gets no interstitial.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import device.Display;

import org.junit.Test;

public class PlatformTest extends GameRun {
    @Test
    public void platformCallsReachTheStoreAdsAndNetwork() {
        start();
        PlatformManager platform = PlatformManager.instance;

        tap(game.mainScreen, "button_moregames");
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertTrue(waitFor(() -> Data.instance.red_point.is()));
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market", more.getData().getScheme());
        platform.rate();
        // The condition never holds, so this just runs the main thread's queue for 100 ms, letting
        // whatever rate queued there run before the next started intent is read.
        Display.waitFor(() -> false, 100);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.ixvelor.gunshot", rate.getDataString());

        platform.daChaYe();
        assertTrue(waitFor(platform::isChaYeShow));
        display.back(); // the back key closes the interstitial, not the game
        assertTrue(waitFor(() -> !platform.isChaYeShow()));
        assertFalse(((com.badlogic.gdx.scenes.scene2d.Actor) field(game.mainScreen, "exitGroup")).isVisible());
        platform.xiaoChaYe();
        assertTrue(waitFor(platform::isChaYeShow));
        platform.chaYe_close();
        assertTrue(waitFor(() -> !platform.isChaYeShow()));

        View banner = activity.findViewById(R.id.adView);
        platform.guangGaoTiao_close();
        assertTrue(waitFor(() -> banner.getVisibility() == View.GONE));
        platform.guangGaoTiao();
        assertTrue(waitFor(() -> banner.getVisibility() == View.VISIBLE));

        assertTrue(platform.isNetwork());
        // A null active network makes the shadow report no connection, so isNetwork must turn
        // false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(platform.isNetwork());

        Data.instance.adFree.set(true); // no interstitial for an ad-free player
        platform.daChaYe();
        // The same idle run, here 200 ms, gives a queued show time to take effect before the
        // check.
        Display.waitFor(() -> false, 200);
        assertFalse(platform.isChaYeShow());
    }
}
