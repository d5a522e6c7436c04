package com.selnotro.atwork.infrastructure.utils.statusbar;

import android.content.Context;
import android.os.Build;

/** The system status bar: whether the app draws under it and how high it is. */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /** Whether the status bar's mode (colour and text tint) can be set: Android 6 and later. */
    public static boolean supportStatusBarMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The status bar's height in pixels, from the system's dimension (0 when it has none). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The status bar shows over the activity (its window is not full screen). */
    public static boolean isStatusBarVisibility(android.app.Activity activity) {
        return (activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }
}
