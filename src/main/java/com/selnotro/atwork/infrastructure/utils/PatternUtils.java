package com.selnotro.atwork.infrastructure.utils;

import android.util.Patterns;

/** Text patterns the app checks input against. */
public final class PatternUtils {

    /** A web address somewhere in a text (a scheme or www., then a host with a dot). */
    public static final String webUrlPatternReg = "((https?|ftp)://|www\\.)[\\w-]+(\\.[\\w-]+)+\\S*";

    private PatternUtils() {
    }

    /** A mobile number: optional +, then 6 to 15 digits. */
    public static boolean isMobile(String text) {
        return text != null && text.trim().matches("\\+?\\d{6,15}");
    }

    /** A web address (http or https, or a bare host with a dot). */
    public static boolean isUrlLink(String text) {
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }
}
