// Stand-in for the Wangsu network acceleration SDK (not served): starting it only marks it on; traffic is not changed.
package com.wangsu;

import android.content.Context;

public final class WangsuSce {

    private static boolean started;

    private WangsuSce() {
    }

    public static synchronized void start(Context context) {
        started = true;
    }

    public static synchronized boolean isStarted() {
        return started;
    }
}
