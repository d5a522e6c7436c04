// Stand-in for the AMap map and location SDKs (not served): records the application they were started in; gives no map or location.
package com.amap;

import android.content.Context;

public final class AmapSdk {

    private static Context mapContext;
    private static Context locationContext;

    private AmapSdk() {
    }

    public static synchronized void initMap(Context context) {
        mapContext = context.getApplicationContext();
    }

    public static synchronized void initLocation(Context context) {
        locationContext = context.getApplicationContext();
    }

    /** The application the map SDK was started in, null before. */
    public static synchronized Context getMapContext() {
        return mapContext;
    }

    public static synchronized Context getLocationContext() {
        return locationContext;
    }
}
