/*
 * Integer drawable resource IDs for the text recognition package; the fields are static but not
 * final.
 */
package com.velbevan.workplus.character.recognition;

public final class R$drawable {
    public static int item_text_recognition_normal = 2131232116;
    public static int item_text_recognition_select = 2131232117;
    public static int shape_top_radius_8_solid_white = 2131232592;

    private R$drawable() {
    }
}
