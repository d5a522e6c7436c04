package com.selnotro.atwork.support

import android.app.Activity

/**
 * The open activities kept by id (a web app keeps its page activity under its app, message or
 * session id), so that they can be found again or all finished at once.
 */
class ActivityStackMgr private constructor() {

    val activityStack: MutableMap<String, Activity> = LinkedHashMap()

    @Synchronized
    fun addActivity(id: String, activity: Activity) {
        activityStack[id] = activity
    }

    @Synchronized
    fun getActivity(id: String): Activity? = activityStack[id]

    @Synchronized
    fun removeActivity(id: String) {
        activityStack.remove(id)
    }

    /** Finishes every kept activity and forgets it. */
    @Synchronized
    fun removeAllActivity() {
        val activities = activityStack.values.toList()
        activityStack.clear()
        activities.filterNot { it.isFinishing }.forEach { it.finish() }
    }

    companion object {
        private val instance = ActivityStackMgr()

        @JvmStatic
        fun getInstance(): ActivityStackMgr = instance
    }
}
