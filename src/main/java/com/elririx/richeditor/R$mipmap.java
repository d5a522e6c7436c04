/*
 * Holds integer identifiers for the rich editor's icons: bold, italic, underline and
 * strikethrough, font colors and font styles, and draft, picture, expand and close marks.
 */
package com.elririx.richeditor;

public final class R$mipmap {
    /**
     * Bold, italic, strikethrough and underline each come as a light and a normal entry, such as
     * these two.
     */
    public static int icon_bold_light = 2131755224;
    public static int icon_bold_normal = 2131755225;
    public static int icon_font_blue = 2131755521;
    public static int icon_font_color_black = 2131755522;
    public static int icon_font_color_blue = 2131755523;
    public static int icon_font_color_grey = 2131755524;
    public static int icon_font_color_red = 2131755525;
    public static int icon_italic_light = 2131755556;
    public static int icon_italic_normal = 2131755557;
    public static int icon_rich_draft_flag = 2131755733;
    public static int icon_rich_font_color = 2131755734;
    public static int icon_rich_font_style = 2131755735;
    public static int icon_rich_font_style_blue = 2131755736;
    public static int icon_rich_picture = 2131755737;
    public static int icon_rich_text_close = 2131755738;
    public static int icon_rich_text_expand = 2131755739;
    public static int icon_strikethrough_light = 2131755844;
    public static int icon_strikethrough_normal = 2131755845;
    public static int icon_underline_light = 2131755922;
    public static int icon_underline_normal = 2131755923;

    /**
     * The private constructor keeps the class from being instantiated, so it only carries static
     * fields.
     */
    private R$mipmap() {
    }
}
