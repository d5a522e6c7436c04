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

    public static void setHeight(View view, int height) {
        android.view.ViewGroup.LayoutParams params = view == null ? null : view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = height;
        view.setLayoutParams(params);
    }

    /** The height, and the colour the view is painted (a colour resource; 0 leaves it). */
    public static void setHeight(View view, int height, int colorRes) {
        setHeight(view, height);
        if (view != null && colorRes != 0) {
            view.setBackgroundColor(androidx.core.content.ContextCompat.getColor(view.getContext(), colorRes));
        }
    }

    /** The width in pixels the view's text takes on one line. */
    public static int getTextLength(android.widget.TextView textView) {
        return (int) textView.getPaint().measureText(textView.getText().toString());
    }
}
