package com.unity3d.ads;

import android.app.Activity;

/**
 * Stand-in for the Unity Ads SDK (rewarded video), which no registry here serves. Nothing is
 * ready before initialize; after it a video is always ready, and show() "plays" it at once:
 * start, then finish with COMPLETED, reported to the listener on the main thread.
 */
public class UnityAds {
    public enum FinishState { SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED }

    private static final String PLACEMENT = "rewardedVideo";
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        initialized = true;
        // Ready is reported at once, in this call; Unity Ads reports it after loading.
        listener.onUnityAdsReady(PLACEMENT);
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static boolean isReady() {
        return initialized;
    }

    public static void show(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, PLACEMENT);
                    return;
                }
                listener.onUnityAdsStart(PLACEMENT);
                listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
            }
        });
    }
}
