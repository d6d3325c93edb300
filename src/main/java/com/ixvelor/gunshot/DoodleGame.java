package com.ixvelor.gunshot;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * The libGDX Android application that MainActivity builds on.
 */
public class DoodleGame extends AndroidApplication {
}
