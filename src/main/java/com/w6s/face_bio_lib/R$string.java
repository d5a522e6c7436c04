/*
 * Holds the app_name string identifier, equal to the rich editor's own.
 */
package com.w6s.face_bio_lib;

public final class R$string {
    public static int app_name = 2132017888;

    private R$string() {
    }
}
