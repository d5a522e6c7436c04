/*
 * Maps the rich editor's drawable names to integer resource identifiers: a gif mark, default gif
 * and video icons, and five shape backgrounds.
 */
package com.elririx.richeditor;

public final class R$drawable {
    public static int bg_gif_mark = 2131230867;
    public static int default_gif_icon = 2131230974;
    public static int default_video_icon = 2131230975;
    public static int shape_191b1d_radius_8_stroke_1 = 2131232446;
    public static int shape_3366ff_radius_8_stroke_1 = 2131232447;
    public static int shape_999da2_radius_8_stroke_1 = 2131232448;
    public static int shape_f0f3f5_radius_8_stroke_1 = 2131232484;
    public static int shape_ff3535_radius_8_stroke_1 = 2131232486;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private R$drawable() {
    }
}
