package com.ixvelor.gunshot;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
