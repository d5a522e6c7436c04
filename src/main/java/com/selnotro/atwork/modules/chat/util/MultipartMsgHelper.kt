package com.selnotro.atwork.modules.chat.util

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.dao.ChatDaoService

/** A message inside a merged forward is kept through its parent: the parent is filed again with it. */
object MultipartMsgHelper {

    @JvmStatic
    fun updateMultipartMsgFileMsgStatus(context: Context, parent: MultipartChatMessage, message: ChatPostMessage) =
        ChatDaoService.getInstance().insertOrUpdateMessage(context, parent)

    @JvmStatic
    fun updateMultipartMsgMsgReplaced(context: Context, parent: MultipartChatMessage, message: ChatPostMessage) =
        ChatDaoService.getInstance().insertOrUpdateMessage(context, parent)
}
