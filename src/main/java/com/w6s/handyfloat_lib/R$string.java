/*
 * Holds the app_name string identifier, the same value as in the other packages.
 */
package com.w6s.handyfloat_lib;

public final class R$string {
    public static int app_name = 2132017888;

    private R$string() {
    }
}
