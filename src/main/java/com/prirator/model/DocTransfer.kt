package com.prirator.model

/** A file going up to or down from a volume: where it goes, its name, size and digest. */
class DocTransfer {
    var volumeId: String = ""
    var volumeType: String = ""
    var ownerCode: String = ""
    var itemId: String = ""
    var parentId: String = ""
    var displayName: String = ""
    var fileSize: Long = 0
    var fileSum: String = ""
}
