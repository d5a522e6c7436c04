package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage

/** A notice line in the middle of the chat (system notices, undone messages, the history divider): the message as text. */
open class NoticeChatItemView(context: Context) : LinearLayout(context) {

    private val tvNotice = TextView(context).apply { textSize = 12f }

    init {
        gravity = Gravity.CENTER
        setPadding(0, 12, 0, 12)
        addView(tvNotice)
    }

    fun refreshItemView(message: ChatPostMessage) {
        tvNotice.text = messageContentText(message)
    }
}

/** What a row without a card of its own shows of a message: a text's words, else the line the session list shows for it. */
fun messageContentText(message: ChatPostMessage): CharSequence =
    (message as? TextChatMessage)?.text ?: message.sessionShowTitle.orEmpty()
