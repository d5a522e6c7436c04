package com.selnotro.atwork.utils

import android.content.Context
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper

/** Tells the screens about a notice the app put into a chat. */
object SystemMessageHelper {

    /** A system notice was filed in its chat: the session list (with the chat tab's count) and the open chat show it. */
    @JvmStatic
    fun newSystemMessageNotice(context: Context, systemChatMessage: SystemChatMessage) {
        SessionRefreshHelper.notifyRefreshSessionAndCount()
        ChatDetailExposeBroadcastSender.refreshMessageListViewUI()
    }
}
