package com.selnotro.atwork.infrastructure.model.file

/** A file whose transfer a screen shows: its key, name, size, media id and local path. */
interface FileStatusInfo {
    val keyId: String
    val name: String
    val size: Long
    val mediaId: String
    val path: String
}
