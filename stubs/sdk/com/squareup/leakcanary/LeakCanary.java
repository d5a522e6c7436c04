// Stand-in for LeakCanary 1.6.3 (served, but it needs the old support library at run time): watches destroyed activities and logs those still reachable after a GC.
package com.squareup.leakcanary;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class LeakCanary {

    private static final long CHECK_DELAY_MS = 5000;

    private LeakCanary() {
    }

    public static void install(Application application) {
        Handler handler = new Handler(Looper.getMainLooper());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                WeakReference<Activity> ref = new WeakReference<>(activity);
                String name = activity.getClass().getName();
                handler.postDelayed(() -> {
                    Runtime.getRuntime().gc();
                    if (ref.get() != null) {
                        // The library's install returns a RefWatcher and, for a leak, dumps the
                        // heap and shows the leak trace in a notification; this stub only logs the
                        // name.
                        Log.w("LeakCanary", "activity still reachable after destroy: " + name);
                    }
                }, CHECK_DELAY_MS);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
