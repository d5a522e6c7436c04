/*
 * Integer layout resource IDs for this package, read as static fields.
 */
package com.velbevan.webview.x5.tbs;

public final class R$layout {
    public static int fragment_x5_webview = 2131559251;
    public static int view_url_wrong = 2131559976;

    private R$layout() {
    }
}
