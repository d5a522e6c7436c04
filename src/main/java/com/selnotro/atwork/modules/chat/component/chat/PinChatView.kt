package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The mark on a chat row whose message is pinned in its chat. */
class PinChatView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
