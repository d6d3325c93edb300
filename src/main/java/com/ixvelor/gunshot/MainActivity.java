/*
 * Hosts the libGDX game MyGame as an Android activity and adds two ad features around it: Unity
 * Ads rewarded video, and an AdMob banner layered over the game view. Game code reaches the public
 * methods through PlatformManager, usually from the render thread, so each method that touches
 * views or shows an ad posts its work with runOnUiThread. When a video finishes, the reward is
 * passed back through the shared Data.instance: adType, set before the ad, is copied into
 * adBackType for the game to read.
 */
package com.ixvelor.gunshot;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class MainActivity extends DoodleGame implements IUnityAdsListener {
    private AdView adView;
    Toast toast = null;
    /**
     * Holds Build.VERSION.SDK_INT. If reading it throws, it stays 0, and both Unity Ads paths
     * (initialisation here and IsUnityAdsReady) are skipped.
     */
    public int API_LEVEL;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

		/*
		 * create an instance of the Game object and use it to initialize an
		 * Application
		 */
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        // The game view must be installed before initBanner, because addContentView then stacks
        // the banner on top of it rather than replacing it.
        initialize(new MyGame(), cfg);

        try {
            API_LEVEL = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.w("tag", "==== UnityAds onCreate initialize111: " + API_LEVEL);
        // Unity Ads is only set up on API level 9 or higher; on lower levels IsUnityAdsReady
        // always reports false and the video is never shown.
        if (API_LEVEL >= 9) {
            //初始化UnityAds
            try {
                UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", this);
                UnityAds.setListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        initBanner();

    }

    /**
     * Safe to call from the game thread; the show happens on the UI thread. If no ad is ready,
     * nothing is shown and no finish callback follows, so no reward is set.
     */
    public void ShowRewardVideoUnityAds() {
        Log.w("tag", "show UnityAds video unity ads!");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (UnityAds.isReady()) {
                        UnityAds.show(MainActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns false below API 9 or if UnityAds.isReady throws.
     */
    public boolean IsUnityAdsReady() {
        boolean ret = false;
        if (API_LEVEL >= 9) {
            try {
                ret = UnityAds.isReady();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    /**
     * Only a COMPLETED finish grants a reward; skipped or errored videos leave adBackType
     * untouched. For example, adType 3 gives adBackType 3, while an adType outside 1 to 4 changes
     * nothing.
     */
    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        //重要：视频看完给奖励
        if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
            if(Data.instance.adType == 1) {
                Data.instance.adBackType = 1;
            } else if(Data.instance.adType == 2) {
                Data.instance.adBackType = 2;
            } else if(Data.instance.adType == 3) {
                Data.instance.adBackType = 3;
            } else if(Data.instance.adType == 4) {
                Data.instance.adBackType = 4;
            }

            //flurry
            FlurryManager.instance.log("View", "unity_ads");


        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

    @Override
    public void onUnityAdsReady(String s) {

    }

    /**
     * Builds the banner once: it inflates the layout at full parent size, starts loading an ad,
     * adds it over the game view and hides it straight away. Below API 9 adView stays null, so
     * showBanner and closeBanner become no-ops.
     */
    void initBanner() {
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            View v = LayoutInflater.from(this).inflate(R.layout.dm_admob, null);
            adView = v.findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("adView", "failed to load" + errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("adView", "loaded");

                }
            });

            addContentView(v, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // The banner starts hidden; it only appears when showBanner is called.
            closeBanner();
        } else {
            adView = null;
        }
    }

    public void showBanner() {
        if (adView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.setEnabled(true);
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * GONE, unlike INVISIBLE, also frees the banner's layout space; setEnabled(false) stops it
     * reacting while hidden.
     */
    public void closeBanner() {
        if (adView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.setEnabled(false);
                    adView.setVisibility(View.GONE);
                }
            });
        }
    }
}
