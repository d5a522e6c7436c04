package com.selnotro.atwork.modules.login.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.selnotro.atwork.modules.login.activity.BasicLoginActivity;

/** Takes the user to the login of the server the app is configured with now. */
public final class HandleLoginService {

    private static final HandleLoginService INSTANCE = new HandleLoginService();

    private HandleLoginService() {
    }

    public static HandleLoginService getInstance() {
        return INSTANCE;
    }

    /** Goes to the login after the delay (a page opened before login hands back to it). */
    public void toStart(@Nullable Activity activity, @Nullable Handler handler, long delayMillis) {
        Handler h = handler != null ? handler : new Handler(android.os.Looper.getMainLooper());
        h.postDelayed(() -> toLoginHandle(activity, null, false), delayMillis);
    }

    /**
     * Opens the login screen. With keepScreens false it replaces every open screen (the bind
     * steps close); a handler, when given, runs it on its thread.
     */
    public static void toLoginHandle(@Nullable Activity activity, @Nullable Handler handler, boolean keepScreens) {
        if (activity == null) {
            return;
        }
        Runnable start = () -> {
            Intent intent = new Intent(activity, BasicLoginActivity.class);
            if (!keepScreens) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            activity.startActivity(intent);
            if (!keepScreens) {
                activity.finish();
            }
        };
        if (handler != null) {
            handler.post(start);
        } else {
            start.run();
        }
    }
}
