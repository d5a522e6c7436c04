package com.selnotro.atwork.modules.chat.component.chat.redPacket

import android.app.Activity
import com.selnotro.atwork.modules.chat.component.chat.RightMessageChatItemView

/** The chat row of a sent message of this type, drawn as its text (RightMessageChatItemView). */
class RightRedEnvelopeChatItemView1(context: Activity) : RightMessageChatItemView(context)
