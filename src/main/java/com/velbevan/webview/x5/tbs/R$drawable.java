/*
 * Holds integer resource IDs for the web view package's two drawables.
 */
package com.velbevan.webview.x5.tbs;

public final class R$drawable {
    public static int progressbar_webview_loading = 2131232288;
    public static int splash = 2131232676;

    private R$drawable() {
    }
}
