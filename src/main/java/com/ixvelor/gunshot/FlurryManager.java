package com.ixvelor.gunshot;

import android.util.Log;

/**
 * Analytics bridge. No analytics SDK is built in, so each event goes to the application log.
 */
public class FlurryManager {
    public static final FlurryManager instance = new FlurryManager();

    private FlurryManager() {
    }

    /**
     * Event and parameter go into one line of the application log, tagged Flurry.
     */
    public void log(String event, String param) {
        Log.i("Flurry", event + ": " + param);
    }

    public void log(String event, String param, String value) {
        Log.i("Flurry", event + ": " + param + " = " + value);
    }
}
