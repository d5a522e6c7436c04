package com.selnotro.atwork.manager

import android.content.Context
import androidx.core.app.NotificationCompat

/** The builder of the app's notifications; on the message channel unless another is set. */
class NotificationBuilder(context: Context) : NotificationCompat.Builder(context, BasicNotificationManager.CHANNEL_IM_PUSH)
