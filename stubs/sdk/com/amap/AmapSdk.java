// Stand-in for the AMap map and location SDKs (not served): records that they were started; gives no map or location.
package com.amap;

import android.content.Context;

public final class AmapSdk {

    private static boolean mapStarted;
    private static boolean locationStarted;

    private AmapSdk() {
    }

    public static synchronized void initMap(Context context) {
        mapStarted = true;
    }

    public static synchronized void initLocation(Context context) {
        locationStarted = true;
    }

    public static synchronized boolean isMapStarted() {
        return mapStarted;
    }

    public static synchronized boolean isLocationStarted() {
        return locationStarted;
    }
}
