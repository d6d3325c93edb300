/*
 * Bridges game code to Android services through the singleton instance. Every action first checks
 * isAndroid and then casts Gdx.app to MainActivity. Actions either send numbered messages to
 * Platform's handler or call MainActivity's banner and video methods. The methods that show ads
 * are skipped when Data.instance.isAdFree() is true. Most actions swallow any exception, so a
 * failure does nothing visible. The query methods return fixed values off Android: video ready is
 * true, interstitial showing is false, network is false, and the back key is ESCAPE.
 */
package com.ixvelor.gunshot;

import android.os.Message;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.net.DNetworkStatus;

public class PlatformManager {

    /**
     * An eager singleton; the private constructor prevents other instances.
     */
    public final static PlatformManager instance = new PlatformManager();

    private PlatformManager() {

    }

    public boolean isAndroid() {
        // False when Gdx.app is null, for example before the libGDX application starts, so every
        // action silently does nothing then.
        return Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.Android;

    }


    public void moreGames() {
        try {


            if (isAndroid()) {
                System.out.println("moregame");
                Platform.getHandler((MainActivity) Gdx.app).sendEmptyMessage(2);

                //flurry
                FlurryManager.instance.log("View", "moregame");
            }
        } catch (Exception e) {
        }
    }

    public void daChaYe() {
        try {

            if (isAndroid()) {
                // Ad-free users get no ad; the same check guards the other ad-showing actions.
                if (!Data.instance.isAdFree()) {

                    System.out.println("admob");
                    Platform.getHandler((MainActivity) Gdx.app).sendEmptyMessage(9);


                }
            }
        } catch (Exception e) {
        }
    }

    public void xiaoChaYe() {
        try {

            if (isAndroid()) {
                if (!Data.instance.isAdFree()) {

                    // This message carries Boolean true as its obj, unlike the empty messages used
                    // elsewhere.
                    Message message = Platform.getHandler((MainActivity) Gdx.app).obtainMessage(17, true);
                    Platform.getHandler((MainActivity) Gdx.app).sendMessage(message);

                }
            }
        } catch (Exception e) {
        }
    }

    public void guangGaoTiao() {
        try {

            if (isAndroid()) {
                if (!Data.instance.isAdFree())
                    ((MainActivity) Gdx.app).showBanner();
            }
        } catch (Exception e) {
        }
    }

    public void chaYe_close() {
        try {
            if (isAndroid()) {
                // Two messages are sent in this order; both go to the same handler.
                Platform.getHandler((MainActivity) Gdx.app).sendEmptyMessage(16);
                Platform.getHandler((MainActivity) Gdx.app).sendEmptyMessage(1);

            }
        } catch (Exception e) {
        }
    }

    public void guangGaoTiao_close() {
        try {
            // Closing the banner ignores the ad-free flag, so it works whatever the purchase
            // state.
            if (isAndroid())
                ((MainActivity) Gdx.app).closeBanner();
        } catch (Exception e) {
        }
    }


    public void rate() {
        try {
            if (isAndroid())
                Platform.getHandler((MainActivity) Gdx.app).sendEmptyMessage(8);

        } catch (Exception e) {
        }

    }

    /**
     * Not wrapped in try; MainActivity catches errors inside its UI-thread runnable instead.
     */
    public void shiPinShow() {
        if (isAndroid()) {
            ((MainActivity) Gdx.app).ShowRewardVideoUnityAds();
        }
    }

    public boolean isShiPinReady() {
        // Reports true off Android, so video-gated features stay usable in desktop builds.
        return isAndroid() ? ((MainActivity) Gdx.app).IsUnityAdsReady() : true;
    }

    public boolean isChaYeShow() {
        return isAndroid() ? Platform.isFullScreenSmallShowing() : false;
    }

    public boolean isNetwork() {
        return isAndroid() ? DNetworkStatus.isNetworkAvailable((((MainActivity) Gdx.app).getApplicationContext())) : false;
    }

    public int getBackKey() {
        // BACK on Android, ESCAPE elsewhere, so the same back handling works on desktop.
        return isAndroid() ? Input.Keys.BACK : Input.Keys.ESCAPE;
    }

}
