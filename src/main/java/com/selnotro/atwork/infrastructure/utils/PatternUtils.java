package com.selnotro.atwork.infrastructure.utils;

import android.util.Patterns;

/** Text patterns the app checks input against. */
public final class PatternUtils {

    private PatternUtils() {
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }
}
