/*
 * Checks that the daily coin mode reopens only on a later local day, by writing the stored play
 * day straight into the game's preferences before each start. The day number is worked out the
 * same way Data.dayOf() does it.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DailyModeTest extends GameRun {
    private void playedCoinModeDaysAgo(int days) {
        long now = System.currentTimeMillis();
        long today = (now + TimeZone.getDefault().getOffset(now)) / (24 * 60 * 60 * 1000L);
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("gunshot", Context.MODE_PRIVATE);
        // commit() writes at once, so the next init() reads these values; the flag is stored
        // false, as after a play.
        prefs.edit().putLong("coinModeDay", today - days).putBoolean("isPlayCoinMode", false).commit();
    }

    @Test
    public void theCoinModeComesBackOnALaterDayOnly() throws Exception {
        playedCoinModeDaysAgo(0);
        start();
        assertFalse(Data.instance.isPlayCoinMode.is());
        display.off();

        playedCoinModeDaysAgo(1);
        start();
        assertTrue(Data.instance.isPlayCoinMode.is());
    }
}
