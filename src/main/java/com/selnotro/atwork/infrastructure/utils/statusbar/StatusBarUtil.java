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

    /** Dark (true) or light status bar text. */
    public static void setStatusBarMode(android.app.Activity activity, boolean dark) {
        if (activity == null || !supportStatusBarMode()) {
            return;
        }
        android.view.View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarColorNoTranslucent(android.app.Activity activity, int color) {
        if (activity == null) {
            return;
        }
        activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /** The activity draws under a transparent status bar. */
    public static void setFullScreenTransparent(android.app.Activity activity) {
        if (activity == null) {
            return;
        }
        android.view.View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    /** Transparent status bar over a picture (the view, when given, is moved below the bar). */
    public static void setTransparentForImageView(android.app.Activity activity, android.view.View needOffsetView) {
        setFullScreenTransparent(activity);
        if (needOffsetView != null && activity != null) {
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + getStatusBarHeight(activity), needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }
}
