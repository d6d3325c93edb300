/*
 * For each ad type 1 to 4, shows a rewarded video and expects Data.adBackType to report that type
 * when it finishes, resetting it to 0 between rounds. A skipped finish must then leave it 0.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertEquals;

import com.unity3d.ads.UnityAds;

import org.junit.Test;

public class RewardTest extends GameRun {
    @Test
    public void aFinishedVideoHandsTheRewardItWasShownFor() {
        start();
        for (int type = 1; type <= 4; type++) {
            Data.instance.adType = type;
            activity.ShowRewardVideoUnityAds();
            final int reward = type;
            waitFor(() -> Data.instance.adBackType == reward);
            assertEquals(type, Data.instance.adBackType);
            Data.instance.adBackType = 0;
        }
        // a video not watched to the end gives nothing
        activity.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        assertEquals(0, Data.instance.adBackType);
    }
}
