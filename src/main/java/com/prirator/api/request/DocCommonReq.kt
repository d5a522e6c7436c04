package com.prirator.api.request

import android.content.Context

/**
 * Which docs-centre item a request is about: its volume (id, type, owner), folder and item id, the
 * operation (ops) with its JSON body (params), and the file's name, type and download address
 * where the request needs them. The screens keep one and change it between requests.
 */
class DocCommonReq private constructor(builder: Builder) {

    val activity: Context? = builder.context
    var volumeId: String = builder.volumeId
    var volumeType: String = builder.volumeType
    var ownerCode: String = builder.ownerCode
    var itemId: String = builder.itemId
    var parentId: String = builder.parentId
    var ops: String = builder.ops
    val id: String = builder.id
    val roleId: String = builder.roleId
    val isDir: Boolean = builder.isDir
    /** 1 when the item created is a folder. */
    var dir: Int = 0
    var requestSkip: Int = builder.requestSkip
    val requestLimit: Int = builder.requestLimit
    var fileName: String = builder.fileName
    var fileType: String = builder.fileType
    var downloadUrl: String = builder.downloadUrl
    var params: String = builder.params
    val moveMode: Int = builder.moveMode
    val collectionType: String = builder.collectionType
    /** The screen closes once the item is deleted. */
    var dismissActivity: Boolean = builder.dismissActivity

    class Builder(val context: Context?) {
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
        internal var params = ""
        internal var moveMode = 0
        internal var collectionType = ""
        internal var dismissActivity = false

        fun volumeId(volumeId: String) = apply { this.volumeId = volumeId }

        fun volumeType(volumeType: String) = apply { this.volumeType = volumeType }

        fun ownerCode(ownerCode: String) = apply { this.ownerCode = ownerCode }

        fun itemId(itemId: String?) = apply { this.itemId = itemId.orEmpty() }

        fun parentId(parentId: String) = apply { this.parentId = parentId }

        fun ops(ops: String) = apply { this.ops = ops }

        fun fileName(fileName: String) = apply { this.fileName = fileName }

        fun fileType(fileType: String) = apply { this.fileType = fileType }

        fun downloadUrl(downloadUrl: String) = apply { this.downloadUrl = downloadUrl }

        fun params(params: String) = apply { this.params = params }

        fun moveMode(moveMode: Int) = apply { this.moveMode = moveMode }

        fun collectionType(collectionType: String) = apply { this.collectionType = collectionType }

        fun build() = DocCommonReq(this)
    }

    fun setItemId(itemId: String) = apply { this.itemId = itemId }

    fun setParams(params: String) = apply { this.params = params }

    fun setDismissActivity(dismissActivity: Boolean) = apply { this.dismissActivity = dismissActivity }
}
