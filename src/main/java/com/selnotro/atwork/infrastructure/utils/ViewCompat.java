package com.selnotro.atwork.infrastructure.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

/** View calls that differ between Android versions. */
public final class ViewCompat {

    private ViewCompat() {
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
