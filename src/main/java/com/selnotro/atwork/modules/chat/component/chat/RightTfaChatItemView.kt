package com.selnotro.atwork.modules.chat.component.chat

import android.app.Activity

/** The chat row of a sent message of this type, drawn as its text (RightMessageChatItemView). */
class RightTfaChatItemView(context: Activity) : RightMessageChatItemView(context)
