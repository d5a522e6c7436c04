/*
 * Tracks whether the app is in the foreground by counting activities that have started but not yet
 * stopped. When the count moves from 0 to 1, it calls onEnterApp on each other callback in
 * W6sAppActivityLifecycleCallbacksOwner, in list order. When the count moves from 1 to 0, it calls
 * onLeaveApp the same way. It also records the activity behind the latest transition and clears it
 * when that activity is destroyed. Only the started and stopped callbacks change state; the other
 * callbacks only log.
 */
package com.selnotro.atwork.lifecycle

import android.app.Activity
import android.os.Bundle

import com.selnotro.atwork.infrastructure.lifecycle.W6sAppActivityLifecycleCallbacks
import com.selnotro.atwork.infrastructure.utils.LogUtil

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object W6sAppActivityLifecycleDispatcher : W6sAppActivityLifecycleCallbacks {

    private val tryHideService: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    private var refCount = 0

    /**
     * Set on each enter or leave transition and reset to null when that activity is destroyed, so
     * readers must handle null.
     */
    var activityOnEnteringOrLeaving: Activity? = null
        private set

    var isAppForeground = false
        private set


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LogUtil.i("[appLifecycle]", "[appLifecycle] onActivityCreated activity: $activity")
    }

    override fun onActivityStarted(activity: Activity) {
        val refCountOrigin = refCount
        LogUtil.i("[appLifecycle]", "[appLifecycle] onActivityStarted activity: $activity refCount: $refCount")
        // The count rises on every start, but enter fires only on the step from 0 to 1. A step
        // from 1 to 2 fires nothing.
        refCount++

        if (refCountOrigin == 0 && refCount >= 1) {
            triggerOnEnterApp(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        LogUtil.i("[appLifecycle]", "[appLifecycle] onActivityResumed activity: $activity")
    }

    override fun onActivityPaused(activity: Activity) {
        LogUtil.i("[appLifecycle]", "[appLifecycle] onActivityPaused activity: $activity")
    }

    override fun onActivityStopped(activity: Activity) {
        val refCountOrigin = refCount
        LogUtil.i("[appLifecycle]", "[appLifecycle] onActivityStopped activity: $activity $refCount")
        // When activity A opens B, Android starts B (count 1 to 2) before stopping A (2 to 1). The
        // count never reaches 0, so no leave event fires.
        --refCount

        if (refCountOrigin == 1 && refCount <= 0) {
            triggerOnLeaveApp(activity)
        }

    }

    override fun onActivityDestroyed(activity: Activity) {
        LogUtil.i("[appLifecycle]", "[appLifecycle] onActivityDestroyed activity: $activity")

        // Clears the reference only if the destroyed activity is the recorded one, so a later
        // transition's activity is kept.
        if (activity == activityOnEnteringOrLeaving) {
            activityOnEnteringOrLeaving = null
        }
    }

    private fun triggerOnEnterApp(activity: Activity) {
        LogUtil.i("[appLifecycle]", "[appLifecycle] trigger onEnterApp ")

        // The flag is set before listeners run, so they read the new foreground state.
        isAppForeground = true
        activityOnEnteringOrLeaving = activity

        val collections = W6sAppActivityLifecycleCallbacksOwner.activityLifecycleCallbacks

        //顺序触发
        collections.forEach {
            // Skips this dispatcher, so it never calls its own onEnterApp if it is registered in
            // the same list.
            if (it is W6sAppActivityLifecycleDispatcher) return@forEach

            it.onEnterApp(activity)
        }

    }

    private fun triggerOnLeaveApp(activity: Activity) {
        LogUtil.i("[appLifecycle]", "[appLifecycle] trigger onLeaveApp ")

        isAppForeground = false
        // The flag is cleared before onLeaveApp runs, so listeners already see the app as in the
        // background.
        activityOnEnteringOrLeaving = activity

        val collections = W6sAppActivityLifecycleCallbacksOwner.activityLifecycleCallbacks

        collections.forEach {
            if (it is W6sAppActivityLifecycleDispatcher) return@forEach

            it.onLeaveApp(activity)
        }


    }
}
