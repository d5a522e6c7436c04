package com.selnotro.atwork.infrastructure.utils.language;

import android.content.Context;

import java.util.Locale;

/** The language the app shows: the device's locale. */
public class LanguageUtil {

    private static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static boolean isZhLocal(Context context) {
        return "zh".equals(getLocale(context).getLanguage());
    }

    public static boolean isEnLocal(Context context) {
        return "en".equals(getLocale(context).getLanguage());
    }
}
