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

    /**
     * A text longer than {@code maxLength} shortened in its middle: its first {@code head} and last
     * {@code tail} characters around "...", at most {@code maxLength - head - tail} kept besides
     * (the extension's room, {@code ext}, counted in the tail).
     */
    public static String middleEllipse(String text, int maxLength, int head, int tail, int ext) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        int end = Math.min(text.length() - head, Math.max(tail, ext));
        return text.substring(0, head) + "..." + text.substring(text.length() - end);
    }

    /** The items joined with the separator between them ("" for none). */
    public static String appendSeparatorStr(java.util.List<String> items, String separator) {
        return items == null ? "" : TextUtils.join(separator, items);
    }
}
