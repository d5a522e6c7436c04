/*
 * Inflates the layout into the row and fetches its views by fixed ids. On each bind it stores the
 * message, lets the base row bind status and selection, fills the avatar through MessageUI and
 * writes the content text last.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.MessageUI
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView

/**
 * A sent message's row for the types without a card of their own: the message as text
 * ([messageContentText]) and its sending status, then the user's avatar (MessageUI).
 * A row may give its own layout holding these views (the file rows).
 */
open class RightMessageChatItemView(context: Context, layout: Int = R.layout.chat_right_message) : RightBasicUserChatItemView(context) {

    /**
     * With attachToRoot true, inflate returns this row itself, so rootView and messageRootView are
     * the row, not the layout's top view.
     */
    private val rootView: View = LayoutInflater.from(context).inflate(layout, this, true)
    /**
     * Each lookup is assigned to a non-null type, so a layout lacking one of these ids makes
     * construction throw.
     */
    private val ivAvatar: ImageView = rootView.findViewById(R.id.chat_right_message_avatar)
    private val tvContent: TextView = rootView.findViewById(R.id.chat_right_message_content)
    private val sendStatusView: ChatSendStatusView = rootView.findViewById(R.id.chat_right_message_send_status)
    private val ivSelect: ImageView = rootView.findViewById(R.id.chat_right_message_select)
    private var message: ChatPostMessage? = null

    /**
     * Runs after the view fields are set, so the check-box listener finds ivSelect.
     */
    init {
        registerListener()
    }

    override fun refreshItemView(message: ChatPostMessage) {
        this.message = message
        super.refreshItemView(message)
        // Inside the lambda the receiver's own ivAvatar shadows this row's, hence the qualified
        // name; the bare message on the right is the parameter.
        MessageUI.displayMessageInfo {
            this.message = message
            ivAvatar = this@RightMessageChatItemView.ivAvatar
        }
        tvContent.text = messageContentText(message)
    }

    override val avatarView: ImageView get() = ivAvatar
    override val portraitView: ImageView get() = ivAvatar
    override val chatSendStatusView: ChatSendStatusView get() = sendStatusView
    override val messageSourceView: MessageSourceView? get() = null
    override val selectView: ImageView get() = ivSelect
    override val messageRootView: View get() = rootView
    override val contentRootView: View get() = tvContent
    override fun getMessage(): ChatPostMessage? = message
}
