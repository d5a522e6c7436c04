/*
 * A docs-centre file or folder as Gson reads it from the server, using the JSON keys named on its
 * fields. It fills in DocShower so that the lists can show it like a recent or favourite entry.
 * Most of the interface's members read its own fields; a few are fixed values, such as an empty
 * collection type, a visit count of -1 and always reachable.
 */
package com.prirator.model

import com.google.gson.annotations.SerializedName

/** A docs-centre file or folder: where it lives (volume, owner, parent), its name, path, types, size and the user's rights on it. */
class Doc : DocShower {
    @SerializedName("id") override var id: String = ""
    @SerializedName("name") override var docDisplayName: String = ""
    @SerializedName("volume_id") var volumeId: String = ""
    @SerializedName("volume_type") var volumeType: String = ""
    @SerializedName("owner_code") var ownerCode: String = ""
    @SerializedName("parent_id") var parentId: String = ""
    @SerializedName("file_type") override var fileType: String = ""
    /** "directory" or "file". */
    @SerializedName("type") override var docType: String = ""
    @SerializedName("size") var size: Long = 0
    @SerializedName("name_path") var namePath: String = ""
    @SerializedName("md5") var md5: String = ""
    @SerializedName("file_id") var fileId: String = ""
    @SerializedName("provider") override var smartTableProvider: String = ""
    @SerializedName("acl") override var acl: Int = 0
    @SerializedName("favorite") var isFavorite: Boolean = false
    @SerializedName("followed") override var isFollowed: Boolean = false
    @SerializedName("owner") override var owner: DocOwner = DocOwner()
    @SerializedName("editor") var editor: DocOwner? = null
    @SerializedName("create_time") override var createTime: Long = 0
    @SerializedName("modify_time") override var modifyTime: Long = 0
    @SerializedName("downloads") override var downloads: Int = 0
    @SerializedName("pin") var pin: Boolean = false
    @SerializedName("expire_time") override var expireTime: Long = 9999999999999L
    /** The detail screen: moving it is offered; "DocTransferType" when it was opened from the transfer list. */
    var canMove: Boolean = false
    var showDetailType: String = "DocType"

    /**
     * The item's id is its own id; DocCollection, by contrast, keeps a separate entry id.
     */
    override val itemId: String get() = id
    override val collectionType: String get() = ""
    /**
     * The remote path shown is the server's name_path.
     */
    override val docRemotePath: String get() = namePath
    override val fileSize: Long get() = size
    /**
     * -1: a Doc carries no visit count.
     */
    override val visits: Int get() = -1
    /**
     * A Doc is always reachable; only a DocCollection can be unreachable.
     */
    override val reachable: Boolean get() = true

    override fun volumeId() = volumeId
    override fun volumeType() = volumeType
    override fun ownerCode() = ownerCode
    override fun parentId() = parentId
    override fun docPin() = pin
    override fun md5() = md5
    override fun fileId() = fileId

    /**
     * Returns this same object, not a copy, so changes made through the result change this item.
     */
    override fun convertDoc(): Doc = this
}
