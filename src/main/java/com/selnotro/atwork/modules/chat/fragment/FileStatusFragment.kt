package com.selnotro.atwork.modules.chat.fragment

import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment

/** A chat's file message: its name and size, with the download; the listener hears the file once it is there. */
class FileStatusFragment : CommonFileStatusFragment() {

    fun initBundle(sessionId: String?, message: FileTransferChatMessage, listener: ((FileStatusInfo) -> Unit)?) {
        initBundle(sessionId ?: "", object : FileStatusInfo {
            override val keyId: String = message.deliveryId
            override val name: String = message.name
            override val size: Long = message.size
            override val mediaId: String = message.mediaId
            override val path: String = ""
        })
        listener?.let { setUpdateFileDataListener(it) }
    }

    /** The same, opened from a place ([from]: 1 the chat's files tab); nothing for no message. */
    fun initBundle(sessionId: String?, message: FileTransferChatMessage?, listener: ((FileStatusInfo) -> Unit)?, from: Int) {
        message?.let { initBundle(sessionId, it, listener) }
    }
}
