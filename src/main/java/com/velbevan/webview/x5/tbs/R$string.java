/*
 * Integer string resource IDs for this package; app_name has the same value as app_name in the
 * amap package.
 */
package com.velbevan.webview.x5.tbs;

public final class R$string {
    public static int app_name = 2132017888;
    public static int webview_btn_select_file = 2132022652;
    public static int webview_btn_select_pic_photo = 2132022653;
    public static int webview_btn_take_photo = 2132022654;

    private R$string() {
    }
}
