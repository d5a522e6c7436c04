/*
 * Holds the integer resource identifier for the float_layout layout.
 */
package com.w6s.handyfloat_lib;

public final class R$layout {
    public static int float_layout = 2131558878;

    private R$layout() {
    }
}
