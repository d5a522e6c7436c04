/*
 * Integer mipmap image resource IDs for this package's icons.
 */
package com.velbevan.webview.x5.tbs;

public final class R$mipmap {
    public static int icon = 2131755121;
    public static int url_wrong = 2131756133;

    private R$mipmap() {
    }
}
