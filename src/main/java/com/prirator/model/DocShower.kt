package com.prirator.model

import com.prirator.api.request.DocIntentParams
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.w6s.ctxApp
import java.io.Serializable

/** A docs-centre item as the lists show it (a file or folder, or a recent/favourite entry of one). */
interface DocShower : Serializable {
    val id: String
    val itemId: String
    val docDisplayName: String
    val docType: String
    val fileType: String
    val fileExtension: String get() = FileData.getFileExtension(docDisplayName)
    val smartTableProvider: String
    val collectionType: String
    val acl: Int
    val expireTime: Long
    val docRemotePath: String
    val isFollowed: Boolean
    val owner: DocOwner
    val fileSize: Long
    val downloads: Int
    val visits: Int
    val reachable: Boolean
    val displayOwnerName: String get() = owner.displayName
    val modifyTime: Long
    val createTime: Long

    fun volumeId(): String
    fun volumeType(): String
    fun ownerCode(): String
    fun parentId(): String
    fun docPin(): Boolean
    fun md5(): String
    fun fileId(): String
    fun docDisplayName(): String = docDisplayName
    fun docName(): String = docDisplayName
    fun docType(): String = docType
    fun fileType(): String = fileType
    fun fileSize(): Long = fileSize
    fun smartTableProvider(): String = smartTableProvider
    fun collectionType(): String = collectionType
    fun fileExtension(): String = fileExtension
    fun expireTime(): Long = expireTime
    fun docRemotePath(): String = docRemotePath
    fun owner(): DocOwner = owner
    fun downloads(): Int = downloads
    fun visits(): Int = visits
    fun reachable(): Boolean = reachable
    fun displayOwnerName(): String = displayOwnerName
    fun modifyTime(): Long = modifyTime
    fun createTime(): Long = createTime

    /** The item as a Doc (a Doc is copied). */
    fun convertDoc(): Doc

    /** The item as the folder screens and the move/copy target take it. */
    fun convertDocParams(): DocIntentParams =
        DocIntentParams(volumeId(), itemId, volumeType(), ownerCode(), parentId(), docDisplayName, null, docPin())

    /** A card of the item, to be sent into a chat ("link": the receiver opens it in the docs centre). */
    fun newSendDocMessage(sendType: String, mediaId: String): ChatPostMessage {
        val doc = convertDoc()
        return DocChatMessage.newSendTableDocMessage(ctxApp, itemId, volumeId(), volumeType(), ownerCode(), parentId(),
            doc.namePath, docDisplayName, mediaId, fileSize, sendType, docType, fileType, "directory".equals(docType, true),
            BodyType.Doc, ownerCode(), false, 0, 0, "", "")
    }

    /** A copy of the file sent into a chat as a file message of the media [mediaId]. */
    fun convertDocToFileMessage(sendType: String, mediaId: String): ChatPostMessage {
        val message = FileTransferChatMessage()
        message.name = docDisplayName
        message.fileType = FileData.getFileType(docDisplayName)
        message.size = fileSize
        message.mediaId = mediaId
        message.mBodyType = BodyType.File
        message.buildSenderInfo(ctxApp)
        return message
    }
}

/** Who an item belongs to or who last edited it. */
class DocOwner(
    @com.google.gson.annotations.SerializedName("name") val name: String = "",
    @com.google.gson.annotations.SerializedName("user_id") val userId: String = ""
) : Serializable {
    val displayName: String get() = name
}
