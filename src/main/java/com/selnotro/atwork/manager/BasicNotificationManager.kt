package com.selnotro.atwork.manager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.w6s.ctxApp
import android.os.Build
import com.selnotro.atwork.R

/** The app's notification channels: messages ("im_push") and everything else ("workplus_other"). */
object BasicNotificationManager {

    const val CHANNEL_IM_PUSH = "im_push"
    const val CHANNEL_OTHER = "workplus_other"

    /** Android 8+ shows no notification without its channel; made once at start. */
    @JvmStatic
    fun createNotificationChannels(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_IM_PUSH, context.getString(R.string.notification_channel_im_push), NotificationManager.IMPORTANCE_HIGH)
        )
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_OTHER, context.getString(R.string.notification_channel_other), NotificationManager.IMPORTANCE_DEFAULT)
        )
    }

    /** The user turned the app's notifications off in the system settings. */
    @JvmStatic
    fun isMutingNotification(): Boolean = !NotificationManagerCompat.from(ctxApp).areNotificationsEnabled()

    /** Opens the system's notification settings of this app. */
    @JvmStatic
    fun androidONotificationSetting(context: Context?) {
        context ?: return
        context.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
