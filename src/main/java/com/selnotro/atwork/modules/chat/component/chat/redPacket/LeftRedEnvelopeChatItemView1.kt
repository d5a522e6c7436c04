package com.selnotro.atwork.modules.chat.component.chat.redPacket

import android.app.Activity
import com.selnotro.atwork.modules.chat.component.chat.LeftMessageChatItemView

/** The chat row of a received message of this type, drawn as its text (LeftMessageChatItemView). */
class LeftRedEnvelopeChatItemView1(context: Activity) : LeftMessageChatItemView(context)
