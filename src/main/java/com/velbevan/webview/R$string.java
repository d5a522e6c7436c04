/*
 * Holds the integer resource identifier for the application's name string.
 */
package com.velbevan.webview;

public final class R$string {

    public static int app_name = 2132017888;

    private R$string() {
    }
}
