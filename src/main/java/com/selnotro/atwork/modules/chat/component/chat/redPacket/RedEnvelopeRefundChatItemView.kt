package com.selnotro.atwork.modules.chat.component.chat.redPacket

import android.app.Activity
import com.selnotro.atwork.modules.chat.component.chat.NoticeChatItemView

/** The chat row of a notice line in the middle of the chat of this type, drawn as its text (NoticeChatItemView). */
class RedEnvelopeRefundChatItemView(context: Activity) : NoticeChatItemView(context)
