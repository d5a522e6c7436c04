package com.prirator

import com.prirator.model.Doc
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.w6s.ctxApp

/** The item as a docs-centre card to send ([sendType] "link": the receiver opens the item itself). */
fun Doc.newSendDocMessage(sendType: String, mediaId: String): ChatPostMessage =
    DocChatMessage.newSendTableDocMessage(ctxApp, id, volumeId, volumeType, ownerCode, "", namePath, docDisplayName, mediaId, size,
        sendType, docType, fileType, docType == "directory", BodyType.Doc, "", false, -1, -1, "", "")

/** The file as a file message to send ([sendType] "forward_copy": the receiver gets a copy of it in the media centre). */
fun Doc.convertDocToFileMessage(sendType: String, mediaId: String): ChatPostMessage =
    FileTransferChatMessage().apply {
        name = docDisplayName
        fileType = FileData.getFileType(docDisplayName)
        size = this@convertDocToFileMessage.size
        this.mediaId = mediaId
        source = sendType
        mBodyType = BodyType.File
        buildSenderInfo(ctxApp)
    }
