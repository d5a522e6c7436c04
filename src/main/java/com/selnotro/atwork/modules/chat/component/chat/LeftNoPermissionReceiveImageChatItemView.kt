package com.selnotro.atwork.modules.chat.component.chat

import android.app.Activity
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager

/** The row of a received picture the user may not receive: its text with the no-permission mark; a tap says so (LeftMessageChatItemView). */
class LeftNoPermissionReceiveImageChatItemView(context: Activity) : LeftMessageChatItemView(context) {

    init {
        getContentRootView().setOnClickListener { FilePermissionManager.noPermissionImageReceive(getMessage(), true) }
    }

    override fun refreshItemView(message: ChatPostMessage) {
        super.refreshItemView(message)
        (getContentRootView() as TextView).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_no_image_permission, 0, 0, 0)
    }
}
