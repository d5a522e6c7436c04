package com.selnotro.atwork.modules.pin.util

import android.view.View
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.chat.PinChatView

object PinHelper {

    /** Shows the row's pin mark while its message is one of the session's pinned messages. */
    @JvmStatic
    fun refreshMessagePinnedUI(pinView: PinChatView?, session: Session?, deliveryId: String) {
        pinView?.visibility = if (session != null && session.pinnedMessageIds.contains(deliveryId)) View.VISIBLE else View.GONE
    }
}
