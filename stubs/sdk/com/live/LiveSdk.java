// Stand-in for the live streaming vendor SDK (not served): initialising marks it ready; it streams nothing.
package com.live;

import android.content.Context;

public final class LiveSdk {

    private static boolean initialized;

    private LiveSdk() {
    }

    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
