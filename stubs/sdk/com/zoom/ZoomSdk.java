// Stand-in for the Zoom meeting SDK (not served): initialising with an app key and domain marks it ready; it holds no meetings.
package com.zoom;

import android.content.Context;

public final class ZoomSdk {

    private static boolean initialized;

    private ZoomSdk() {
    }

    public static synchronized boolean initialize(Context context, String appKey, String domain) {
        initialized = appKey != null && !appKey.isEmpty();
        return initialized;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
