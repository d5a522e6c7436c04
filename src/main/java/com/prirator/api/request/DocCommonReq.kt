package com.prirator.api.request

import android.content.Context

/**
 * Which docs-centre item a request is about: its volume (id, type, owner) and item id, the
 * operation (ops) and the file's name, type and download address where the request needs them.
 */
class DocCommonReq private constructor(builder: Builder) {

    val activity: Context = builder.context
    val volumeId: String = builder.volumeId
    val volumeType: String = builder.volumeType
    val ownerCode: String = builder.ownerCode
    val itemId: String = builder.itemId
    val parentId: String = builder.parentId
    val ops: String = builder.ops
    val id: String = builder.id
    val roleId: String = builder.roleId
    val isDir: Boolean = builder.isDir
    val requestSkip: Int = builder.requestSkip
    val requestLimit: Int = builder.requestLimit
    var fileName: String = builder.fileName
    var fileType: String = builder.fileType
    var downloadUrl: String = builder.downloadUrl

    class Builder(val context: Context) {
        internal var volumeId = ""
        internal var volumeType = ""
        internal var ownerCode = ""
        internal var itemId = ""
        internal var parentId = ""
        internal var ops = ""
        internal var id = ""
        internal var roleId = ""
        internal var isDir = false
        internal var requestSkip = 0
        internal var requestLimit = 20
        internal var fileName = ""
        internal var fileType = ""
        internal var downloadUrl = ""

        fun volumeId(volumeId: String) = apply { this.volumeId = volumeId }

        fun volumeType(volumeType: String) = apply { this.volumeType = volumeType }

        fun ownerCode(ownerCode: String) = apply { this.ownerCode = ownerCode }

        fun itemId(itemId: String) = apply { this.itemId = itemId }

        fun parentId(parentId: String) = apply { this.parentId = parentId }

        fun ops(ops: String) = apply { this.ops = ops }

        fun fileName(fileName: String) = apply { this.fileName = fileName }

        fun fileType(fileType: String) = apply { this.fileType = fileType }

        fun downloadUrl(downloadUrl: String) = apply { this.downloadUrl = downloadUrl }

        fun build() = DocCommonReq(this)
    }
}
