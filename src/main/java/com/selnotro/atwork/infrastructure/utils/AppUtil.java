/*
 * Reads the running app's version, package name and launcher label from the package manager, and
 * formats the current thread's stack for logging.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtil {

    private AppUtil() {
    }

    /**
     * Looks up this app's own package with no extra flags; when the lookup fails it returns null,
     * and both version getters turn that into a default.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns 0 rather than throwing when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The label the launcher shows for the app. */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /** The current thread's stack, one frame a line, for logs. */
    public static String getCurrentStackTrace() {
        StringBuilder sb = new StringBuilder();
        // The first frames belong to the stack capture and to this method itself, so they appear
        // above the caller's frames.
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            sb.append("\n    at ").append(element);
        }
        return sb.toString();
    }
}
