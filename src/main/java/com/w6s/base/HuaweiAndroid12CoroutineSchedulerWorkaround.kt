/*
 * Sets the kotlinx coroutines scheduler keep-alive system property on Huawei devices running
 * Android 12 (API S), leaving any value that is already set untouched.
 */
package com.w6s.base

import android.os.Build

internal object HuaweiAndroid12CoroutineSchedulerWorkaround {

    fun applyIfNeeded(manufacturer: String, sdkInt: Int) {
        if (!isAffectedDevice(manufacturer, sdkInt)) {
            return
        }

        try {
            val existingValue = System.getProperty(KEEP_ALIVE_SEC_SYSTEM_PROPERTY)
            // A non-blank value set earlier wins, while a blank or absent value counts as unset.
            if (!existingValue.isNullOrBlank()) {
                return
            }

            // A SecurityException from either property call is swallowed, leaving the scheduler
            // default in place.
            System.setProperty(KEEP_ALIVE_SEC_SYSTEM_PROPERTY, KEEP_ALIVE_SEC_FOREVER)
        } catch (_: SecurityException) {
        }
    }

    internal fun isAffectedDevice(manufacturer: String, sdkInt: Int): Boolean {
        return sdkInt == Build.VERSION_CODES.S &&
            manufacturer.equals("HUAWEI", ignoreCase = true)
    }

    private const val KEEP_ALIVE_SEC_SYSTEM_PROPERTY =
        "kotlinx.coroutines.scheduler.keep.alive.sec"
    private const val KEEP_ALIVE_SEC_FOREVER = "31536000"
}
