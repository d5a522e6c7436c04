package com.selnotro.atwork.modules.route.manager

import android.app.Activity
import com.selnotro.atwork.modules.route.model.ActivityInfo

/** The app's open screens, oldest first, each with the tags of the area it shows now. */
object ActivityStack {

    val activityInfoStack = ArrayList<ActivityInfo>()

    private val activities = ArrayList<Int>()

    /** Puts the screen on top, or updates its tags where it already stands. */
    @Synchronized
    fun put(activity: Activity, tags: List<String>) {
        val info = ActivityInfo(activity.javaClass.name, tags)
        val index = activities.indexOf(System.identityHashCode(activity))
        if (index < 0) {
            activities.add(System.identityHashCode(activity))
            activityInfoStack.add(info)
        } else {
            activityInfoStack[index] = info
        }
    }

    @Synchronized
    fun remove(activity: Activity) {
        val index = activities.indexOf(System.identityHashCode(activity))
        if (index >= 0) {
            activities.removeAt(index)
            activityInfoStack.removeAt(index)
        }
    }
}
