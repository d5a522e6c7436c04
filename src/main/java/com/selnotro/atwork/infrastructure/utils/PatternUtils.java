package com.selnotro.atwork.infrastructure.utils;

import android.util.Patterns;

/** Text patterns the app checks input against. */
public final class PatternUtils {

    private PatternUtils() {
    }

    /** A mobile number: optional +, then 6 to 15 digits. */
    public static boolean isMobile(String text) {
        return text != null && text.trim().matches("\\+?\\d{6,15}");
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }
}
