/*
 * A recent-use or favourite entry as Gson reads it: the entry's own id and type, plus the item it
 * names. Each DocShower member except the entry id and type reads the nested Doc, so the lists
 * show the entry as that item.
 */
package com.prirator.model

import com.google.gson.annotations.SerializedName

/** A recent-use or favourite entry: its own id and the item it names ([doc]). */
class DocCollection : DocShower {
    /**
     * The entry's id, not the item's; itemId gives the item's id.
     */
    @SerializedName("id") override var id: String = ""
    /** "recently_usage" or "favorite". */
    @SerializedName("type") override var collectionType: String = ""
    /**
     * Defaults to an empty Doc when the JSON has no item, so the getters below never meet null.
     */
    @SerializedName("item") var doc: Doc = Doc()
    /** When the item was last used (or made a favourite). */
    @SerializedName("update_time") var updateTime: Long = 0

    override val itemId: String get() = doc.id
    override val docDisplayName: String get() = doc.docDisplayName
    override val docType: String get() = doc.docType
    override val fileType: String get() = doc.fileType
    override val smartTableProvider: String get() = doc.smartTableProvider
    override val acl: Int get() = doc.acl
    override val expireTime: Long get() = doc.expireTime
    override val docRemotePath: String get() = doc.namePath
    override val isFollowed: Boolean get() = doc.isFollowed
    override val owner: DocOwner get() = doc.owner
    override val fileSize: Long get() = doc.size
    override val downloads: Int get() = doc.downloads
    override val visits: Int get() = -1
    /**
     * False when the nested item has no id, for example when the JSON had no item and the empty
     * default is left.
     */
    override val reachable: Boolean get() = doc.id.isNotEmpty()
    override val modifyTime: Long get() = doc.modifyTime
    override val createTime: Long get() = doc.createTime

    override fun volumeId() = doc.volumeId
    override fun volumeType() = doc.volumeType
    override fun ownerCode() = doc.ownerCode
    override fun parentId() = doc.parentId
    override fun docPin() = doc.pin
    override fun md5() = doc.md5
    override fun fileId() = doc.fileId
    /**
     * Returns the nested Doc itself, so changes to the result change this entry's item.
     */
    override fun convertDoc(): Doc = doc
}
