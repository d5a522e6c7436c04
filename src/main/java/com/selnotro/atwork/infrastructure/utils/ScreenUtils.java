package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

/** The screen's size in pixels. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Fixes the screen's orientation to the one asked for; false when none was asked. */
    public static boolean handleOrientation(android.app.Activity activity, Integer orientation) {
        if (orientation == null || activity == null) {
            return false;
        }
        activity.setRequestedOrientation(orientation);
        return true;
    }

    /** Turns the screen to landscape (sensor-led when asked), or back to portrait. */
    public static void landscapeMode(android.app.Activity activity, boolean landscape, boolean sensor) {
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(landscape
                ? (sensor ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
