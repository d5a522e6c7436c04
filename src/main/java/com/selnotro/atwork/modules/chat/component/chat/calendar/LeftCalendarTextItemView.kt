package com.selnotro.atwork.modules.chat.component.chat.calendar

import android.app.Activity
import com.selnotro.atwork.modules.chat.component.chat.NoticeChatItemView

/** The chat row of a notice line in the middle of the chat of this type, drawn as its text (NoticeChatItemView). */
class LeftCalendarTextItemView(context: Activity) : NoticeChatItemView(context)
