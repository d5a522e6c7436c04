package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus

/** Beside a sent message: "Sending…" while it is on its way, nothing once it is sent. */
class ChatSendStatusView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun setChatStatus(status: ChatStatus) {
        visibility = if (status == ChatStatus.Sending) VISIBLE else GONE
        setText(R.string.chat_status_sending)
    }
}
