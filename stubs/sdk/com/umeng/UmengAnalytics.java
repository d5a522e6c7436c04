// Stand-in for the Umeng analytics SDK (not served): keeps the app key and channel it was started with; sends nothing.
package com.umeng;

import android.content.Context;

public final class UmengAnalytics {

    private static String appKey;
    private static String channel;
    private static boolean started;

    private UmengAnalytics() {
    }

    /** Before consent: remembers the key and channel, collects nothing. */
    public static synchronized void preInit(Context context, String key, String channelId) {
        appKey = key;
        channel = channelId;
    }

    /** After consent: starts collecting for this key and channel. */
    public static synchronized void init(Context context, String key, String channelId) {
        appKey = key;
        channel = channelId;
        started = true;
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    public static synchronized String getAppKey() {
        return appKey;
    }

    public static synchronized String getChannel() {
        return channel;
    }
}
