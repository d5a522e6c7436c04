/*
 * Holds the int ids of four color resources, which lookups such as ContextCompat.getColor turn
 * into actual color values.
 */
package com.prirator;

public final class R$color {
    private R$color() {
    }

    public static int doc_blue_9F5FF = 2131099841;
    public static int doc_color_666b71 = 2131099842;
    public static int doc_color_f0f3f5 = 2131099843;
    public static int doc_red_F12525 = 2131099844;
}
