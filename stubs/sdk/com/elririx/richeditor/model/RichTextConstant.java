// Stand-in for the rich-text editor library (com.elririx.richeditor, not served): the editor's named colours.
package com.elririx.richeditor.model;

import java.util.HashMap;
import java.util.Map;

public final class RichTextConstant {

    /** The text colours the editor offers, by name (ARGB). */
    public static final Map<String, Integer> foregroundColors = new HashMap<>();

    static {
        foregroundColors.put("foreground_color_blue", 0xFF1A73E8);
        foregroundColors.put("foreground_color_red", 0xFFE53935);
        foregroundColors.put("foreground_color_black", 0xFF000000);
    }

    private RichTextConstant() {
    }
}
