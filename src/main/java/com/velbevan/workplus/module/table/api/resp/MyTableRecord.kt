/*
 * Holds one table record from a server listing. Gson fills it from the snake_case keys, and it is
 * passed between Android components as a Parcelable. Every constructor parameter has a default, so
 * Kotlin generates a no-argument constructor and any key missing from the JSON keeps its default.
 * The SmartTable overrides map these raw fields onto the shared interface; several read the same
 * field, and others return fixed empty, false or -1 values.
 */
package com.velbevan.workplus.module.table.api.resp

import android.content.Context
import android.os.Parcelable
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.google.gson.annotations.SerializedName
import com.w6s.ctxApp
import com.w6s.model.table.SmartTable
import com.w6s.model.table.TableMetadata
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes every constructor property to the parcel, so the nested TableMetadata and
 * TableOwner must also be types it can write.
 */
@Parcelize
class MyTableRecord(
    @SerializedName("create_time") val createTime: Long = -1,
    @SerializedName("display_name") val displayName: String = "",
    @SerializedName("domain_id") val _domainId: String = "",
    @SerializedName("downloads") val downloads: Int = 0,
    @SerializedName("expire_time") val expireTime: Long = -1,
    @SerializedName("extension") val extension: String = "",
    @SerializedName("favorite") val favorite: Boolean = false,
    @SerializedName("file_id") val fileId: String = "",
    @SerializedName("file_type") val fileType: String = "",
    @SerializedName("followed") val followed: Boolean = false,
    @SerializedName("id") val _id: String = "",
    @SerializedName("index") val index: Int = 0,
    @SerializedName("initial") val initial: String = "",
    @SerializedName("md5") val md5: String = "",
    @SerializedName("metadata") val metadata: TableMetadata = TableMetadata(),
    @SerializedName("mime_type") val mimeType: String = "",
    @SerializedName("modify_time") val modifyTime: Long = -1,
    @SerializedName("name") val name: String = "",
    @SerializedName("name_path") val namePath: String = "",
    @SerializedName("owner") val owner: TableOwner = TableOwner(),
    @SerializedName("owner_code") val ownerCode: String = "",
    @SerializedName("path") val path: String = "",
    @SerializedName("pinned") val pinned: Boolean = false,
    @SerializedName("pinyin") val pinyin: String = "",
    @SerializedName("shared") val shared: Boolean = false,
    @SerializedName("size") val size: Int = 0,
    @SerializedName("smart_document_provider") val smartDocumentProvider: String = "",
    @SerializedName("smart_table_provider") val smartTableProvider: String = "",
    @SerializedName("state") val state: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("volume_id") val volumeId: String = "",
    @SerializedName("volume_type") val volumeType: String = "",
): SmartTable, Parcelable {

    override val showName: String get() = displayName

    // Uses modifyTime, not createTime, formatted with a fixed pattern and inserted into a string
    // resource through the global ctxApp context.
    override val showTime: String get() {
        return ctxApp.getString(R.string.table_recent_update, TimeUtil.getStringForMillis(modifyTime, "yyyy-MM-dd HH:mm:ss"))
    }

    // orgId and tableItemOwnerCode both return ownerCode.
    override val orgId: String get() {
        return ownerCode
    }

    override val docId: String get() {
        return fileId
    }

    // tableItemId and getId both return _id.
    override val tableItemId: String get() {
        return _id
    }

    // When the JSON has no owner, this reads userId from the default TableOwner().
    override val tableItemOwnerId: String get() {
        return owner.userId
    }

    override val tableItemOwnerCode: String get() {
        return ownerCode
    }

    override val tableItemVolumeId: String get() {
        return volumeId
    }

    override val tableItemVolumeType: String get() {
        return volumeType
    }

    override val metaData: TableMetadata get() = metadata

    override val accessUrl: String get() {
        return ""
    }

    override val formName: String get() {
        return ""
    }

    // Reads name_path, not the path field.
    override val filePath: String get() {
        return namePath
    }

    override fun getTitle(): String {
        return displayName
    }

    // The context is ignored, so this returns the same displayName as getTitle.
    override fun getTitleI18n(context: Context): String {
        return displayName
    }

    override fun getTitlePinyin(): String {
        return ""
    }

    override fun getParticipantTitle(): String {
        return ""
    }

    // Every record returns the same fixed label.
    override fun getInfo(): String {
        return ctxApp.getString(R.string.smart_table)
    }

    override fun getAvatar(): String {
        return ""
    }

    override fun getId(): String {
        return _id
    }

    override fun getBizId(): String {
        return ""
    }

    // The property is named _domainId because a property called domainId would generate a
    // getDomainId getter that clashes with this function; _id avoids the same clash with getId.
    override fun getDomainId(): String {
        return _domainId
    }

    override fun getStatus(): String {
        return ""
    }

    override fun getPhone(): String {
        return ""
    }

    override val formId: Int get() {
        return -1
    }

    override fun isOnline(): Boolean {
        return false
    }

    // select stores nothing, so this returns false whatever was passed to select.
    override fun isSelect(): Boolean {
        return false
    }

    override fun select(isSelect: Boolean) {

    }
}
