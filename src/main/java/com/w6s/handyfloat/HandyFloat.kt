/*
 * Keeps a weak reference to the activity that is currently resumed, so floating windows can be
 * shown over the screen on top. An activity lifecycle callback sets the reference on resume and
 * clears it on pause. currentActivity is null between screens, or once that activity is collected.
 */
package com.w6s.handyfloat

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Floating windows over the app's screens: follows which activity is on top to show them there. */
object HandyFloat {

    /**
     * The reference is weak, so holding the top screen here does not keep a finished activity in
     * memory.
     */
    private var topActivity: WeakReference<Activity>? = null

    val currentActivity: Activity?
        get() = topActivity?.get()

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            topActivity = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            // The reference is cleared only if the paused activity is the one being tracked, so a
            // late pause of another screen cannot clear the screen now on top.
            if (topActivity?.get() === activity) topActivity = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun init(application: Application) {
        // Unregistering first means that calling init again does not register the callbacks twice.
        application.unregisterActivityLifecycleCallbacks(callbacks)
        application.registerActivityLifecycleCallbacks(callbacks)
    }
}
