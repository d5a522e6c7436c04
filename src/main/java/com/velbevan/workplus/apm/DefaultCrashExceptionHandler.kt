package com.velbevan.workplus.apm

import com.selnotro.atwork.infrastructure.utils.Logger

/**
 * The app's handler for uncaught exceptions: writes the crash to the log, then hands it on to the
 * handler that was installed before (the system's, which ends the process).
 */
class DefaultCrashExceptionHandler(
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Logger.e("[crash]", "[crash] thread ${thread.name}: ${android.util.Log.getStackTraceString(throwable)}")
        previous?.uncaughtException(thread, throwable)
    }
}
