/*
 * Keeps a meeting alive in the background by running a foreground service that shows an ongoing
 * call notification. start puts the meeting text in the intent and uses startForegroundService on
 * Android 8 and later. onStartCommand builds the notification from that text, or from a default
 * string when the intent or extra is missing, and promotes the service under a fixed notification
 * id. Tapping the notification returns to JitsiMeetActivityWithCallback. stop ends the service,
 * which also removes its foreground notification.
 */
package com.velbevan.meet.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.velbevan.meet.R
import com.velbevan.meet.activity.JitsiMeetActivityWithCallback
import com.velbevan.workplus.resources.skin.R as SkinR
import com.selnotro.atwork.infrastructure.utils.AppUtil

/**
 * 优化音视频会议的 Android后台运行
 *
 * 保活机制
 */
class MeetingForegroundService : Service() {

    companion object {
        fun start(context: Context, meetingInfo: String) {
            val intent = Intent(context, MeetingForegroundService::class.java).apply {
                putExtra("meeting_info", meetingInfo)
            }
            // From Android 8 on, a service started this way must call startForeground shortly
            // afterwards. onStartCommand does so on every start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, MeetingForegroundService::class.java))
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
    }

    // 当用户调用startService or startForegroundService统一调用
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The fallback covers the null intent delivered when the system restarts the sticky
        // service.
        val meetingInfo = intent?.getStringExtra("meeting_info") ?: getString(R.string.meeting_running)
        val notification = buildNotification(meetingInfo)

        // The microphone service type is passed from Android 10 on, because earlier versions have
        // no startForeground overload that takes a type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
        } else {
            startForeground(1001, notification)
        }

        // 当前权限（前台服务）被系统杀死，只要内存可用，则系统恢复，并且会接受到为null的意图。
        return START_STICKY
    }

    private fun buildNotification(meetingInfo: String): Notification {
        // 点击通知回到会议界面
        val notificationIntent =
            Intent(this, JitsiMeetActivityWithCallback::class.java).apply {
                // SINGLE_TOP reuses the meeting activity when it is already on top instead of
                // stacking a new one.
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated starts update one shared
        // PendingIntent instead of creating new ones.
        val pendingIntent =
            PendingIntent.getActivity(
                this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        return NotificationCompat.Builder(this, "workplus_other")
            .setContentTitle(AppUtil.getAppName(this))
            .setContentText(meetingInfo)
            .setLargeIcon(BitmapFactory.decodeResource(resources, SkinR.mipmap.icon_logo))
            // 前台服务一定是常驻
            .setOngoing(true)
            .setAutoCancel(false)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(pendingIntent).build()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
