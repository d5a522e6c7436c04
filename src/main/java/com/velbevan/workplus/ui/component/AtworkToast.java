/*
 * Shows toasts with the application context from any thread. show runs the toast at once when
 * called on the main thread; otherwise it posts the toast to a handler on the main looper.
 */
package com.velbevan.workplus.ui.component;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.w6s.W6sKt;

/** Toasts of the app, shown on the main thread whatever thread asks. */
public final class AtworkToast {

    /**
     * One handler bound to the main looper, shared by every call made from another thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AtworkToast() {
    }

    public static void showToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showResToast(@StringRes int resId, Object... formatArgs) {
        // The string is formatted before show, so an empty formatted result is also skipped.
        showToast(W6sKt.getCtxApp().getString(resId, formatArgs));
    }

    private static void show(CharSequence text, int duration) {
        // Null or empty text shows nothing.
        if (text == null || text.length() == 0) {
            return;
        }
        Runnable show = () -> Toast.makeText(W6sKt.getCtxApp(), text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
