package com.prirator.model

import java.io.Serializable

/**
 * A file going up to or down from a volume: where it goes, its name, size and digest, and how far
 * it got. state: 0 done, 1 uploading, 2 upload paused, 3 upload failed, 4 downloading,
 * 5 download paused, 6 download failed.
 */
class DocTransfer : Serializable {
    var transferId: String = ""
    var volumeId: String = ""
    var volumeType: String = ""
    var ownerCode: String = ""
    var itemId: String = ""
    var parentId: String = ""
    var displayName: String = ""
    var fileSize: Long = 0
    var fileSum: String = ""
    var localPath: String = ""
    var historyId: String = ""
    /** The repository it belongs to ("UploadingRepository", "DownloadingRepositoryTag") and "UploadDoc" or "ResetDoc". */
    var transferTag: String = ""
    var uploadType: String = ""
    var progress: Long = 0
    var state: Int = 0
    var finishTime: Long = 0
}
