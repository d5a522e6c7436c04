/*
 * Holds integer resource identifiers for the rich editor's image-type and quote colors, each read
 * by its static field name.
 */
package com.elririx.richeditor;

public final class R$color {
    public static int rich_editor_image_type_bg_color = 2131100677;
    public static int rich_editor_image_type_text_color = 2131100678;
    public static int rich_editor_quote_bg_color = 2131100679;
    public static int rich_editor_quote_stripe_color = 2131100680;

    private R$color() {
    }
}
