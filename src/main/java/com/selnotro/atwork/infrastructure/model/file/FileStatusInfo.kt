package com.selnotro.atwork.infrastructure.model.file

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus

/** A file whose transfer a screen shows: its key, name, size, media id and local path. */
interface FileStatusInfo {
    val keyId: String
    val name: String
    val size: Long
    val mediaId: String
    val path: String
    /** Whether the file is on the device yet. */
    val fileStatus: FileStatus get() = FileStatus.NOT_DOWNLOAD
}
