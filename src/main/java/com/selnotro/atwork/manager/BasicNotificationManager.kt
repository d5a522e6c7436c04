package com.selnotro.atwork.manager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.w6s.ctxApp
import android.os.Build
import com.selnotro.atwork.R

/**
 * The app's notification channels: messages ("im_push") and everything else ("workplus_other");
 * and the base of the managers that post a notification (notify), each with its own effect clock.
 */
open class BasicNotificationManager {

    /** When a notification last sounded or vibrated; the managers allow one such effect per 2 s. */
    @JvmField
    protected var mLastNotifyHavingEffectTime = -1L

    /** Posts the notification under its key, silent or with the vibration and sound asked for. */
    fun notify(params: NotifyParams) {
        val notification = params.notification ?: return
        val context = params.context ?: ctxApp
        if (!params.vibrate) notification.vibrate = null else notification.defaults = notification.defaults or Notification.DEFAULT_VIBRATE
        if (params.voice) notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(params.key, notification)
    }

    /** What notify posts: the notification, its key (one per bing or schedule), and its effects. */
    class NotifyParams private constructor() {
        @JvmField var context: Context? = null
        @JvmField var key = 0
        @JvmField var vibrate = false
        @JvmField var voice = false
        @JvmField var notification: Notification? = null

        fun setContext(context: Context) = apply { this.context = context }
        fun setKey(key: Int) = apply { this.key = key }
        fun setVibrate(vibrate: Boolean) = apply { this.vibrate = vibrate }
        fun setVoice(voice: Boolean) = apply { this.voice = voice }
        fun setNotification(notification: Notification) = apply { this.notification = notification }

        companion object {
            @JvmStatic
            fun newNotifyParams() = NotifyParams()
        }
    }

    companion object {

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
}
