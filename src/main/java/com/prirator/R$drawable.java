/*
 * Holds the int ids of drawable resources for calls such as setBackgroundResource or
 * setImageResource, which resolve each id to a drawable for the current screen configuration. The
 * private constructor keeps the class a holder of static fields only.
 */
package com.prirator;

public final class R$drawable {
    private R$drawable() {
    }

    /**
     * 自定义ProgressBar
     */
    public static int custom_progress_bar = 2131230973;
    public static int drawable_docs_search_bg = 2131230986;
    public static int selector_filter_mode = 2131232432;
    public static int selector_item_select = 2131232433;
    public static int selector_select_mode = 2131232436;
    public static int shape_corner_3_color_d9dcde = 2131232480;
    public static int shape_pin_status_disable = 2131232531;
    public static int shape_pin_status_enable = 2131232532;
    /**
     * docs 库空间占用ProgressBar
     */
    public static int space_size_progress_bg = 2131232675;
}
