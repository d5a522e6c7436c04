package com.selnotro.atwork.infrastructure.utils

import android.os.SystemClock

object CommonUtil {

    private var lastTriggerTime = 0L

    /** True when the last trigger came less than [intervalMs] ago (a repeated tap to drop); a trigger counts only when let through. */
    @JvmStatic
    @Synchronized
    fun isFastTrigger(intervalMs: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastTriggerTime != 0L && now - lastTriggerTime < intervalMs) {
            return true
        }
        lastTriggerTime = now
        return false
    }
}
