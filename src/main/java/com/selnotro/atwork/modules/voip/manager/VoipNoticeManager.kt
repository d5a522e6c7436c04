/*
 * Posts one ongoing call-category notice for an incoming call and removes it, both under the same
 * fixed id, so only one such notice exists at a time. Callers reach the single shared instance
 * through getInstance, call initCallNotificationShow when the call arrives, and call
 * callingNotificationCancel once it is answered or over.
 */
package com.selnotro.atwork.modules.voip.manager

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.manager.BasicNotificationManager

/** The incoming call's notice: tapping it opens the call screen; it goes once the call is answered or over. */
class VoipNoticeManager private constructor() {

    fun initCallNotificationShow(context: Context, voipType: VoipType, invitor: String?, callIntent: Intent) {
        // Picks the video or voice invitation text; a null invitor fills the text with an empty
        // name.
        val text = context.getString(if (VoipType.VIDEO == voipType) R.string.voip_invite_video else R.string.voip_invite_voice, invitor.orEmpty())
        val notification = NotificationCompat.Builder(context, BasicNotificationManager.CHANNEL_OTHER)
            .setSmallIcon(R.mipmap.icon_logo)
            .setContentTitle(text)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setContentIntent(PendingIntent.getActivity(context, NOTICE_ID, callIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        // Any failure to post is dropped silently, so the notice may not appear and the caller is
        // not told.
        runCatching { NotificationManagerCompat.from(context).notify(NOTICE_ID, notification) }
    }

    fun callingNotificationCancel(context: Context) {
        // Cancelling when no notice is shown does nothing.
        NotificationManagerCompat.from(context).cancel(NOTICE_ID)
    }

    companion object {
        /**
         * Also the pending intent's request code, so a later call with an intent to the same
         * screen reuses that pending intent and, through FLAG_UPDATE_CURRENT, replaces its extras.
         */
        private const val NOTICE_ID = 0x766f6970
        private val instance = VoipNoticeManager()

        @JvmStatic
        fun getInstance(): VoipNoticeManager = instance
    }
}
