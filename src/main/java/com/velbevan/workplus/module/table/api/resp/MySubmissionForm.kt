/*
 * Holds one submitted form entry as Gson maps it from JSON and exposes it through the SmartTable
 * properties and list-item methods that other code reads. Display text comes from the form name,
 * the submission time is parsed and formatted on each read, and table item identity is forwarded
 * from externalData.metadata. Parcelable is written by hand: writeToParcel and CREATOR walk the
 * same fourteen fields in the same order, and that matching order is the only contract between the
 * two.
 */
package com.velbevan.workplus.module.table.api.resp

import kotlinx.parcelize.parcelableCreator
import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.google.gson.annotations.SerializedName
import com.w6s.ctxApp
import com.w6s.model.table.SmartTable
import com.w6s.model.table.TableMetadata

import java.time.Instant
import java.time.ZonedDateTime

/**
 * The underscore-prefixed fields back overridden members of the same meaning, such as formName and
 * accessUrl; every field has a default, which also gives the class a no-argument constructor.
 */
data class MySubmissionForm(
        @SerializedName("access_url")
        val _accessUrl: String = "",
        @SerializedName("created_by")
        val createdBy: TableCreatedBy = TableCreatedBy(),
        @SerializedName("database_id")
        val databaseId: Int = 0,
        @SerializedName("external_data")
        val externalData: TableExternalData = TableExternalData(),
        @SerializedName("external_id")
        val externalId: String = "",
        @SerializedName("form_name")
        val _formName: String = "",
        @SerializedName("form_slug")
        val formSlug: String = "",
        @SerializedName("form_view_id")
        val formViewId: Int = 0,
        @SerializedName("id")
        val _id: Int = 0,
        @SerializedName("row_id")
        val rowId: Int = 0,
        @SerializedName("sharing_type")
        val sharingType: String = "",
        @SerializedName("submitted_at")
        val submittedAt: String = "",
        @SerializedName("table_id")
        val tableId: Int = 0,
        @SerializedName("workspace_id")
        val workspaceId: Int = 0
) : Parcelable, SmartTable {
    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<MySubmissionForm> {
            // Reads values in exactly the order writeToParcel writes them, and the positional
            // arguments line up with the constructor, so the first string lands in _accessUrl,
            // then createdBy, databaseId and so on.
            override fun createFromParcel(parcel: Parcel): MySubmissionForm {
                return MySubmissionForm(
                    parcel.readString()!!,
                    parcelableCreator<TableCreatedBy>().createFromParcel(parcel),
                    parcel.readInt(),
                    parcelableCreator<TableExternalData>().createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt())
            }

            override fun newArray(size: Int): Array<MySubmissionForm?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any field added, removed or moved here must change the same way in createFromParcel, or
     * every later value is read into the wrong slot.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(_accessUrl)
        // Nested objects write inline into the same parcel rather than as tagged Parcelables,
        // which is why the creator rebuilds them with createFromParcel directly.
        createdBy.writeToParcel(dest, flags)
        dest.writeInt(databaseId)
        externalData.writeToParcel(dest, flags)
        dest.writeString(externalId)
        dest.writeString(_formName)
        dest.writeString(formSlug)
        dest.writeInt(formViewId)
        dest.writeInt(_id)
        dest.writeInt(rowId)
        dest.writeString(sharingType)
        dest.writeString(submittedAt)
        dest.writeInt(tableId)
        dest.writeInt(workspaceId)
    }

    override val showName: String get() {
        return _formName
    }

    /**
     * Computed on every read: submittedAt is parsed as an ISO zoned date-time, turned into epoch
     * milliseconds and formatted into the table_recent_update string.
     */
    override val showTime: String get() {
        // Any failure, such as an empty submittedAt or a value without zone information making
        // parse throw, yields an empty string instead of an exception.
        return try {
            val zoneTime = ZonedDateTime.parse(submittedAt)
            val timestamp: Instant = zoneTime.toInstant()
            val epochMilli = timestamp.toEpochMilli()
             ctxApp.getString(R.string.table_recent_update, TimeUtil.getStringForMillis(epochMilli, "yyyy-MM-dd HH:mm:ss"))
        } catch (t: Throwable) {
            ""
        }
    }

    /**
     * orgId and filePath are always empty for a submission entry.
     */
    override val orgId: String get() {
        return ""
    }

    override val docId: String get() {
        return externalId
    }

    /**
     * The tableItem properties and metaData all read through externalData.metadata, so they
     * reflect whatever that nested object was parsed or unparcelled with.
     */
    override val tableItemId: String get() {
        return externalData.metadata.itemId
    }

    override val tableItemOwnerId: String get() {
        return externalData.metadata.ownerId
    }

    override val tableItemOwnerCode: String get() {
        return externalData.metadata.ownerCode
    }

    override val tableItemVolumeId: String get() {
        return externalData.metadata.volumeId
    }

    override val tableItemVolumeType: String get() {
        return externalData.metadata.volumeType
    }

    override val metaData: TableMetadata get() {
        return externalData.metadata
    }

    /**
     * formId is the form view id, not the entry's own _id.
     */
    override val formId: Int get() {
        return formViewId
    }

    override val accessUrl: String get() {
        return _accessUrl
    }

    override val formName: String get() {
        return _formName
    }

    override val filePath: String get() {
        return ""
    }

    /**
     * Title, localized title and showName all return the raw form name; the context is not used
     * for translation.
     */
    override fun getTitle(): String {
        return _formName
    }

    override fun getTitleI18n(context: Context): String {
        return _formName
    }

    override fun getTitlePinyin(): String {
        return ""
    }

    override fun getParticipantTitle(): String {
        return ""
    }

    /**
     * Info text is the fixed smart_table string resource, the same for every entry.
     */
    override fun getInfo(): String {
        return ctxApp.getString(R.string.smart_table)
    }

    override fun getAvatar(): String {
        return ""
    }

    /**
     * getId delegates to docId, so list identity is externalId rather than the numeric _id or
     * rowId.
     */
    override fun getId(): String {
        return docId
    }

    override fun getBizId(): String {
        return ""
    }

    /**
     * The domain comes from the app-wide AtworkConfig value, not from the response.
     */
    override fun getDomainId(): String {
        return AtworkConfig.DOMAIN_ID
    }

    override fun isOnline(): Boolean {
        return false
    }

    override fun getStatus(): String {
        return ""
    }

    override fun getPhone(): String {
        return ""
    }

    /**
     * Selection is not stored: isSelect always reports false and select ignores its argument.
     */
    override fun isSelect(): Boolean {
        return false
    }

    override fun select(isSelect: Boolean) {
    }
}
