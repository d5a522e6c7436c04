package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.inter.ReSendListener

/** Beside a sent message: "Sending…" while it is on its way, nothing once it is sent, "发送失败" when it was not (tap: send again). */
class ChatSendStatusView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var message: ChatPostMessage? = null

    private var reSendListener: ReSendListener? = null

    init {
        setOnClickListener { message?.takeIf { it.chatStatus == ChatStatus.Not_Send }?.let { reSendListener?.reSendMessage(it) } }
    }

    /** Shows the message's state; a message not sent is sent again when tapped. */
    fun setChatPostMessage(message: ChatPostMessage) {
        this.message = message
        visibility = VISIBLE
        if (message.chatStatus == ChatStatus.Not_Send) setText(R.string.file_transfer_status_send_fail) else setChatStatus(message.chatStatus)
    }

    fun setReSendListener(listener: ReSendListener?) {
        reSendListener = listener
    }

    /** Another's message: nothing shows. */
    fun sendOk() {
        message = null
        visibility = GONE
    }

    /** "Sending…" while on its way, "发送失败" once refused (or not sent), nothing once sent. */
    fun setChatStatus(status: ChatStatus) {
        visibility = if (status == ChatStatus.Sended) GONE else VISIBLE
        setText(if (status == ChatStatus.Sending) R.string.chat_status_sending else R.string.file_transfer_status_send_fail)
    }
}
