// Stand-in for the Tingyun APM agent (not served): records the licence key and options it was started with; reports nothing.
package com.tingyun;

import android.content.Context;

public final class TingyunAgent {

    private static String licenseKey;
    private static boolean locationEnabled;
    private static boolean started;

    private TingyunAgent() {
    }

    public static synchronized void start(Context context, String key, boolean withLocation) {
        licenseKey = key;
        locationEnabled = withLocation;
        started = true;
    }

    public static synchronized boolean isStarted() {
        return started;
    }
}
