package com.selnotro.atwork.modules.chat.util

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.w6s.ctxApp

/** Tells the open chat screen (local broadcasts) to show its messages again or drop the @ marks of its title. */
object ChatDetailExposeBroadcastSender {

    const val REFRESH_MESSAGE_LIST = "REFRESH_MESSAGE_LIST"
    const val CLEAR_AT = "CLEAR_AT"

    @JvmStatic
    fun refreshMessageListViewUI() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent(REFRESH_MESSAGE_LIST))
    }

    @JvmStatic
    fun clearAt() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent(CLEAR_AT))
    }
}
