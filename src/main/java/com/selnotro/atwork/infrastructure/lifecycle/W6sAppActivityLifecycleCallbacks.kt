/*
 * Lets a listener of activity events override only the callbacks it needs, because every method
 * here, including the two app-level ones, has an empty default body.
 */
package com.selnotro.atwork.infrastructure.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Activity events plus the app coming to the foreground (enter) and going to the background (leave). */
interface W6sAppActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * The activity is nullable, so an implementation must handle a null one.
     */
    fun onEnterApp(activity: Activity?) {}

    fun onLeaveApp(activity: Activity?) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
