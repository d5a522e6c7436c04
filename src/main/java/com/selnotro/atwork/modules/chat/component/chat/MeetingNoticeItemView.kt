package com.selnotro.atwork.modules.chat.component.chat

import android.app.Activity

/** The chat row of a notice line in the middle of the chat of this type, drawn as its text (NoticeChatItemView). */
class MeetingNoticeItemView(context: Activity) : NoticeChatItemView(context)
