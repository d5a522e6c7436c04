/*
 * A single string resource ID, app_name, equal to the web view package's.
 */
package com.velbevan.workplus.amap;

public final class R$string {
    public static int app_name = 2132017888;

    private R$string() {
    }
}
