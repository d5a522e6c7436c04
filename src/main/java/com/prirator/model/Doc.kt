package com.prirator.model

import java.io.Serializable

/** A docs-centre file or folder: where it lives (volume, owner), its name, path, types and size. */
class Doc : Serializable {
    var id: String = ""
    var docDisplayName: String = ""
    var volumeId: String = ""
    var volumeType: String = ""
    var ownerCode: String = ""
    var fileType: String = ""
    /** "directory" or "file". */
    var docType: String = ""
    var size: Long = 0
    var namePath: String = ""
}
