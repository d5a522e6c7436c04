/*
 * Loads the native library on first access, which the external testCrash needs.
 */
package com.velbevan.workplus.apm.sentry.sdk

object SentryNativeCrash {
    init {
        System.loadLibrary("w6s_sentry_test")
    }

    external fun testCrash()
}
