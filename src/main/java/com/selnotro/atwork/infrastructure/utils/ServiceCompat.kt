package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import android.content.Intent
import android.os.Build

object ServiceCompat {

    /** Starts the service; from the background on Android 8+ it must be started as a foreground one. */
    @JvmStatic
    fun startServiceCompat(context: Context, intent: Intent) {
        try {
            context.startService(intent)
        } catch (e: IllegalStateException) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                throw e
            }
        }
    }
}
