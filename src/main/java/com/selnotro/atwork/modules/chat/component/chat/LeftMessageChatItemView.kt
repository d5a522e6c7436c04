package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.MessageUI
import com.selnotro.atwork.modules.chat.util.AnonymityHelper

/**
 * A received message's row for the types without a card of their own: the sender's avatar and name
 * (MessageUI; an anonymous sender's name only as such), then the message as text ([messageContentText]).
 * A row may give its own layout holding these views (the file rows).
 */
open class LeftMessageChatItemView(context: Context, layout: Int = R.layout.chat_left_message) : LeftBasicUserChatItemView(context) {

    private val rootView: View = LayoutInflater.from(context).inflate(layout, this, true)
    private val ivAvatar: ImageView = rootView.findViewById(R.id.chat_left_message_avatar)
    private val tvName: TextView = rootView.findViewById(R.id.chat_left_message_name)
    private val tvContent: TextView = rootView.findViewById(R.id.chat_left_message_content)
    private val ivSelect: ImageView = rootView.findViewById(R.id.chat_left_message_select)
    private var message: ChatPostMessage? = null

    init {
        registerListener()
    }

    override fun refreshItemView(message: ChatPostMessage) {
        this.message = message
        super.refreshItemView(message)
        // an anonymous sender keeps the anonymous name and no avatar of theirs
        if (!AnonymityHelper.isAnonymityMessage(message)) MessageUI.displayMessageInfo {
            this.message = message
            tvTitle = tvName
            ivAvatar = this@LeftMessageChatItemView.ivAvatar
        }
        tvContent.text = messageContentText(message)
    }

    override fun getAvatarView(): ImageView = ivAvatar
    override fun getPortraitView(): ImageView = ivAvatar
    override fun getEmblemView(): ImageView? = null
    override fun getNameView(): TextView = tvName
    override fun getSubTitleView(): TextView? = null
    override fun getInfoView(): TextView? = null
    override fun getConfirmEmergencyView(): TextView? = null
    override fun getMessageSourceView(): MessageSourceView? = null
    override fun getTagLinerLayout(): View? = null
    override fun getSelectView(): ImageView = ivSelect
    override fun getMessageRootView(): View = rootView
    override fun getContentRootView(): View = tvContent
    override fun getMessage(): ChatPostMessage? = message
}
