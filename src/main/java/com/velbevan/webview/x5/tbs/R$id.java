/*
 * Holds integer view IDs for this package's web view screen; the private constructor keeps the
 * class from being instantiated.
 */
package com.velbevan.webview.x5.tbs;

public final class R$id {
    public static int v_statusbar = 2131367887;
    public static int watermark_view = 2131368070;
    public static int webview = 2131368091;
    public static int webview_loading = 2131368095;
    public static int webview_title_bar = 2131368098;

    private R$id() {
    }
}
