/*
 * Each check compares the bundled profile string, ignoring case, with one fixed name; the names
 * all differ, so at most one check is true for a build.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/** Builds made for particular customers, told by the bundled config's profile. */
public class CustomerHelper {

    public static boolean isRfchina(Context context) {
        // Calling equalsIgnoreCase on the literal means a null PROFILE gives false instead of
        // throwing.
        return "rfchina".equalsIgnoreCase(AtworkConfig.PROFILE);
    }

    public static boolean isWeVGC(Context context) {
        return "wevgc".equalsIgnoreCase(AtworkConfig.PROFILE);
    }

    public static boolean isRealHcbm(Context context) {
        return "hcbm".equalsIgnoreCase(AtworkConfig.PROFILE);
    }

    public static boolean isRuYuan(Context context) {
        return "ruyuan".equalsIgnoreCase(AtworkConfig.PROFILE);
    }

    public static boolean isSePro(Context context) {
        return "sepro".equalsIgnoreCase(AtworkConfig.PROFILE);
    }
}
