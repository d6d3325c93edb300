/*
 * Keeps one main-looper Handler, its activity and the ad view in static fields shared by all
 * calls; getHandler rebuilds the handler only when none exists or a different activity is passed,
 * and isFullScreenSmallShowing is true between a show and the next close.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the publisher's platform SDK, which no registry here serves. Its handler takes the
 * game's messages: 2 more games and 8 rate open the store, 9 and 17 show a full-screen ad (a plain
 * "AD" view over the game), 16 and 1 close it.
 */
public class Platform {
    private static Activity activity;
    private static Handler handler;
    private static View fullScreenAd;

    public static synchronized Handler getHandler(Activity forActivity) {
        if (handler == null || activity != forActivity) {
            activity = forActivity;
            handler = new Handler(forActivity.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 2:
                            openStore("market://search?q=games");
                            break;
                        case 8:
                            openStore("market://details?id=" + activity.getPackageName());
                            break;
                        case 9:
                        case 17:
                            showFullScreenAd();
                            break;
                        case 16:
                        case 1:
                            closeFullScreenAd();
                            break;
                    }
                }
            };
        }
        return handler;
    }

    public static boolean isFullScreenSmallShowing() {
        return fullScreenAd != null;
    }

    private static void openStore(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private static void showFullScreenAd() {
        if (fullScreenAd != null)
            return;
        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setTextSize(48);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setGravity(Gravity.CENTER);
        activity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreenAd = ad;
    }

    private static void closeFullScreenAd() {
        if (fullScreenAd != null) {
            ((ViewGroup) fullScreenAd.getParent()).removeView(fullScreenAd);
            fullScreenAd = null;
        }
    }
}
