/*
 * Holds the integer resource identifier for the floatingView view.
 */
package com.w6s.handyfloat_lib;

public final class R$id {
    public static int floatingView = 2131363228;

    private R$id() {
    }
}
