package com.selnotro.atwork.infrastructure.utils;

import android.view.View;

public final class ViewUtil {

    private ViewUtil() {
    }

    /** VISIBLE or GONE; a missing view is left alone. */
    public static void setWidth(View view, int width) {
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = width;
        view.setLayoutParams(params);
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
