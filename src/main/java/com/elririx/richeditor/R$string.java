/*
 * Holds the integer resource identifier for this package's app_name string.
 */
package com.elririx.richeditor;

public final class R$string {
    public static int app_name = 2132017888;

    private R$string() {
    }
}
