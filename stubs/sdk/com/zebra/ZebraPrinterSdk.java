// Stand-in for the Zebra printer SDK (not served): opening and releasing the printer link only track its state; nothing prints.
package com.zebra;

import android.content.Context;

public final class ZebraPrinterSdk {

    private static boolean open;

    private ZebraPrinterSdk() {
    }

    public static synchronized void open(Context context) {
        open = true;
    }

    public static synchronized void release() {
        open = false;
    }

    public static synchronized boolean isOpen() {
        return open;
    }
}
