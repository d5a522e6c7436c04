package com.selnotro.atwork.modules.chat.util

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.w6s.ctxApp

/** Tells the screens showing the chat sessions (and the chat tab's unread notice) that they changed. */
object SessionRefreshHelper {

    /** The session list is ordered again and the screens showing it refresh. */
    @JvmStatic
    fun notifyRefreshSession() {
        ChatSessionDataWrap.getInstance().checkSessionListUpdate(true)
    }

    /** As [notifyRefreshSession], and the main screen's chat tab shows its unread notice again. */
    @JvmStatic
    fun notifyRefreshSessionAndCount() {
        notifyRefreshSession()
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("CHAT_MESSAGE_RECEIVED"))
    }
}
