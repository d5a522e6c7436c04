package com.w6s.model.bing

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import java.io.File
import java.io.Serializable
import java.util.UUID

/**
 * A file a bing or a task carries: its name, size and the media id it was uploaded under; while it
 * is uploaded, the local file, how far the upload is and how it stands.
 */
class BingAttachment : BingMediaFollow, FileStatusInfo, Serializable {

    @Transient
    var attachmentId: String = UUID.randomUUID().toString()

    @set:JvmName("updateAttachmentName")
    @SerializedName("name")
    var attachmentName: String = ""

    @set:JvmName("updateAttachmentSize")
    @SerializedName("size")
    var attachmentSize: Long = 0L

    @set:JvmName("updateAttachmentMediaId")
    @SerializedName("media_id")
    var attachmentMediaId: String = ""

    @Transient
    var filePath: String = ""

    @set:JvmName("updateFileStatus")
    @Transient
    override var fileStatus: FileStatus = FileStatus.NOT_DOWNLOAD

    @set:JvmName("updateUploadProgress")
    @Transient
    var uploadProgress: Int = 0

    fun setUploadProgress(progress: Int) { uploadProgress = progress }

    /** The user may see it when it is a picture (the receive-image permission). */
    @Transient
    var canReceiveImage: Boolean = true

    val fileType: FileData.FileType get() = FileData.getFileType(attachmentName)

    val isImgType: Boolean get() = fileType == FileData.FileType.File_Image || fileType == FileData.FileType.File_Gif

    val isGifType: Boolean get() = fileType == FileData.FileType.File_Gif

    fun setAttachmentName(name: String?) { attachmentName = name ?: "" }
    fun setAttachmentSize(size: Long) { attachmentSize = size }
    fun setAttachmentMediaId(mediaId: String?) { attachmentMediaId = mediaId ?: "" }
    fun setAttachmentFileStatus(status: FileStatus) { fileStatus = status }

    override val id: String get() = attachmentId
    override val title: String get() = attachmentName
    override val status: FileStatus get() = fileStatus

    override val keyId: String get() = attachmentId
    override val name: String get() = attachmentName
    override val size: Long get() = attachmentSize
    override val mediaId: String get() = attachmentMediaId
    override val path: String get() = filePath

    companion object {
        /** A file of the phone to upload. */
        @JvmStatic
        fun createBingUploadAttachment(filePath: String): BingAttachment = BingAttachment().apply {
            this.filePath = filePath
            attachmentName = File(filePath).name
            attachmentSize = File(filePath).length()
            fileStatus = FileStatus.SENDING
        }

        /** A file picked in the app; one with a media id is uploaded already. */
        @JvmStatic
        fun createBingUploadAttachment(fileData: FileData): BingAttachment = createBingUploadAttachment(fileData.filePath).apply {
            if (fileData.title.isNotEmpty()) attachmentName = fileData.title
            if (fileData.size > 0) attachmentSize = fileData.size
        }
    }
}
