package com.selnotro.atwork.modules.chat.util

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.w6s.ctxApp

/** Tells the open chat screen (local broadcasts) to show its messages again or drop the @ marks of its title. */
object ChatDetailExposeBroadcastSender {

    const val REFRESH_MESSAGE_LIST = "REFRESH_MESSAGE_LIST"
    const val CLEAR_AT = "CLEAR_AT"
    const val DO_NOT_CHECK_SESSION = "DO_NOT_CHECK_SESSION"

    @JvmStatic
    fun refreshMessageListViewUI() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent(REFRESH_MESSAGE_LIST))
    }

    /** The open chat of that session stops checking it (the session is going away: the user left or it was dismissed). */
    @JvmStatic
    fun doNotCheckSession(context: android.content.Context, sessionId: String) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(DO_NOT_CHECK_SESSION).putExtra("DATA_SESSION_ID", sessionId))
    }

    @JvmStatic
    fun clearAt() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent(CLEAR_AT))
    }
}
