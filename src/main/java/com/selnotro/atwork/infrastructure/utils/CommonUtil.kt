package com.selnotro.atwork.infrastructure.utils

import android.os.SystemClock

object CommonUtil {

    private var lastTriggerTime = 0L

    /** True when the last trigger came less than [intervalMs] ago (a repeated tap to drop); a trigger counts only when let through. */
    @JvmStatic
    @Synchronized
    fun isFastTrigger(intervalMs: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        // a clock behind the last trigger started again (a new boot): the trigger goes through
        if (lastTriggerTime != 0L && now - lastTriggerTime in 0 until intervalMs) {
            return true
        }
        lastTriggerTime = now
        return false
    }
}
