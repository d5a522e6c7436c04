package com.selnotro.atwork.lifecycle

import android.app.Application
import android.content.Context
import com.selnotro.atwork.infrastructure.lifecycle.W6sAppActivityLifecycleCallbacks
import com.w6s.ctxApp
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the app's activity lifecycle callbacks. The W6s ones also hear when the app enters the
 * foreground or leaves it, as [W6sAppActivityLifecycleDispatcher] tells them.
 */
object W6sAppActivityLifecycleCallbacksOwner {

    val activityLifecycleCallbacks: MutableList<W6sAppActivityLifecycleCallbacks> = CopyOnWriteArrayList()

    /** Sets the dispatcher going: it counts the started activities of the application. */
    fun initW6sAppActivityLifecycleCallbacksOwner(context: Context) {
        registerActivityLifecycleCallbacks(W6sAppActivityLifecycleDispatcher, true)
    }

    /**
     * Keeps the callbacks for the enter/leave events (W6s callbacks) and, with
     * registerToApplication, lets the application give them every activity event.
     */
    fun registerActivityLifecycleCallbacks(callbacks: Application.ActivityLifecycleCallbacks, registerToApplication: Boolean) {
        if (callbacks is W6sAppActivityLifecycleCallbacks && !activityLifecycleCallbacks.contains(callbacks)) {
            activityLifecycleCallbacks.add(callbacks)
        }
        if (registerToApplication) {
            ctxApp.unregisterActivityLifecycleCallbacks(callbacks)
            ctxApp.registerActivityLifecycleCallbacks(callbacks)
        }
    }

    fun unregisterActivityLifecycleCallbacks(callbacks: Application.ActivityLifecycleCallbacks) {
        if (callbacks is W6sAppActivityLifecycleCallbacks) {
            activityLifecycleCallbacks.remove(callbacks)
        }
        ctxApp.unregisterActivityLifecycleCallbacks(callbacks)
    }
}
