package com.selnotro.atwork.services.support

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock

/**
 * The guard of the message service: a repeating alarm that broadcasts [ACTION_SERVICE_GUARD] to
 * the app every [GUARD_INTERVAL_MS], so that a stopped IM connection is started again.
 */
object AlarmMangerHelper {

    const val ACTION_SERVICE_GUARD = "com.selnotro.atwork.ACTION_SERVICE_GUARD"
    const val GUARD_INTERVAL_MS = 5 * 60 * 1000L

    fun initServiceGuardAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val intent = Intent(ACTION_SERVICE_GUARD).setPackage(context.packageName)
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        alarmManager.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + GUARD_INTERVAL_MS,
            GUARD_INTERVAL_MS,
            pendingIntent
        )
    }
}
