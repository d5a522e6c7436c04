package com.selnotro.atwork.infrastructure.utils;

import android.text.TextUtils;

public final class StringUtils {

    private StringUtils() {
    }

    /** True for null and "". */
    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /** The number of characters a reader counts (code points), spaces at the ends left out. */
    public static int getWordCount(String str) {
        if (str == null) {
            return 0;
        }
        String text = str.trim();
        return text.codePointCount(0, text.length());
    }
}
