/*
 * After start, checks that gun pictures up to index 31 and gun skeletons up to index 2 are loaded,
 * and that the first gun is unlocked and selected. Unity Ads must report ready and the banner ad
 * view must become visible.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.unity3d.ads.UnityAds;

import org.junit.Test;

public class StartTest extends GameRun {
    @Test
    public void startLoadsEverythingAndShowsTheMainMenuWithAds() {
        start();
        assertNotNull(Assets.instance._public.guns[31]);
        assertNotNull(Assets.instance.gameSpine.gunData[2]);
        assertTrue(Data.instance.coin_knifes_unlock[0].is());
        assertEquals(0, Data.instance.getCurKnife());
        assertTrue(UnityAds.isReady());
        View banner = activity.findViewById(R.id.adView);
        assertTrue(waitFor(() -> banner.getVisibility() == View.VISIBLE));
    }
}
