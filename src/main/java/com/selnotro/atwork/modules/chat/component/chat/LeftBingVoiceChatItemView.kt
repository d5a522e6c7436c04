package com.selnotro.atwork.modules.chat.component.chat

import android.app.Activity

/** The chat row of a received message of this type, drawn as its text (LeftMessageChatItemView). */
class LeftBingVoiceChatItemView(context: Activity) : LeftMessageChatItemView(context)
