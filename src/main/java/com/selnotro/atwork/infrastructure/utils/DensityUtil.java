package com.selnotro.atwork.infrastructure.utils;

import com.w6s.W6sKt;

public final class DensityUtil {

    /** 10dp and 8dp in pixels, worked out once at start. */
    public static int DP_1O_TO_PX;
    public static int DP_8_TO_PX;

    private DensityUtil() {
    }

    public static int dip2px(float dp) {
        float density = W6sKt.getCtxApp().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** A dimension resource in pixels. */
    public static int getDimenPx(int dimenRes) {
        return com.w6s.W6sKt.getCtxApp().getResources().getDimensionPixelSize(dimenRes);
    }
}
