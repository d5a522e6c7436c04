/*
 * Holds an editable smart table record mapped from JSON by Gson, and exposes it to list and
 * selection code through the SmartTable interface. Display members are built from the record's own
 * fields: name, tableName, _id, and updatedOn. Storage identifiers come from the nested
 * TableMetadata. Many interface members return an empty string or a fixed value. Parcelling is
 * hand-written, so writeToParcel and Creator.createFromParcel must walk the fields in the same
 * order.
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
import java.time.ZonedDateTime

/**
 * 智能表格可编辑类型
 */
data class MyEditableTableRecord(

    @SerializedName("access_url")
    val _accessUrl: String = "",

    @SerializedName("created_by")
    val createdBy: TableCreatedBy = TableCreatedBy(),

    @SerializedName("created_on")
    val createdOn: String = "",

    @SerializedName("external_id")
    val externalId: String = "",

    @SerializedName("id")
    val _id: Int = 0,

    @SerializedName("name")
    val name: String = "",

    @SerializedName("sharing_type")
    val sharingType: String = "",

    @SerializedName("slug")
    val slug: String = "",

    @SerializedName("specific_range_config")
    val specificRangeConfig: TableSpecificRangeConfig = TableSpecificRangeConfig(),

    @SerializedName("table_id")
    val tableId: Int = 0,

    @SerializedName("table_name")
    val tableName: String = "",

    @SerializedName("updated_on")
    val updatedOn: String = "",

    @SerializedName("external_data")
    val tableMetaData: TableMetadata = TableMetadata()

): SmartTable, Parcelable {
    override val showName: String
        get() = name

    /**
     * Parses updatedOn as an ISO zoned date-time, converts it to epoch millis, formats that as
     * "yyyy-MM-dd HH:mm:ss" and places it into the table_recent_update text. Any failure yields
     * "": an empty or malformed updatedOn makes the parse throw, so showTime becomes "".
     */
    override val showTime: String
        get() = try {
            ctxApp.getString(
                R.string.table_recent_update,
                TimeUtil.getStringForMillis(
                    ZonedDateTime.parse(updatedOn).toInstant().toEpochMilli(),
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
        } catch (t: Throwable) { "" }

    override val orgId: String
        get() = ""

    override val docId: String
        get() = ""

    /**
     * The tableItem* getters read straight from tableMetaData, which defaults to an empty
     * TableMetadata rather than null.
     */
    override val tableItemId: String
        get() = tableMetaData.itemId

    override val tableItemOwnerId: String
        get() = tableMetaData.ownerId

    override val tableItemOwnerCode: String
        get() = tableMetaData.ownerCode

    override val tableItemVolumeId: String
        get() = tableMetaData.volumeId

    override val tableItemVolumeType: String
        get() = tableMetaData.volumeType

    override val metaData: TableMetadata
        get() = tableMetaData

    /**
     * formId comes from the JSON "id" field, not from table_id. getId returns it as a decimal
     * string, so an id of 42 gives "42".
     */
    override val formId: Int
        get() = _id

    override val accessUrl: String
        get() = _accessUrl

    /**
     * formName, getTitle and getTitleI18n all return tableName, while showName uses name;
     * getTitleI18n ignores its context.
     */
    override val formName: String
        get() = tableName

    override val filePath: String
        get() = ""

    override fun getTitle(): String = tableName

    override fun getTitlePinyin(): String = ""

    override fun getParticipantTitle(): String = ""

    override fun getInfo(): String = ctxApp.getString(R.string.smart_table)

    override fun getAvatar(): String = ""

    override fun getId(): String = formId.toString()

    override fun getBizId(): String = ""

    /**
     * The domain comes from the global AtworkConfig, not from the record's JSON.
     */
    override fun getDomainId(): String = AtworkConfig.DOMAIN_ID

    override fun getTitleI18n(context: Context): String {
        return tableName
    }

    override fun isSelect(): Boolean = false

    /**
     * Selection is not stored here, so isSelect stays false whatever is passed.
     */
    override fun select(isSelect: Boolean) {

    }

    override fun getStatus(): String = ""

    override fun getPhone(): String = ""

    override fun isOnline(): Boolean = false

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the parcel format that Creator.createFromParcel reads back, so adding or
     * moving a field means changing both in step. createdBy and specificRangeConfig are written
     * inline with their own writeToParcel and read back directly by their creators. tableMetaData
     * goes through writeParcelable, which pairs with readParcelable.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(_accessUrl)
        createdBy.writeToParcel(dest, flags)
        dest.writeString(createdOn)
        dest.writeString(externalId)
        dest.writeInt(_id)
        dest.writeString(name)
        dest.writeString(sharingType)
        dest.writeString(slug)
        specificRangeConfig.writeToParcel(dest, flags)
        dest.writeInt(tableId)
        dest.writeString(tableName)
        dest.writeString(updatedOn)
        dest.writeParcelable(tableMetaData, flags)

    }

    class Creator : Parcelable.Creator<MyEditableTableRecord> {
        /**
         * A null string from the parcel becomes "" and a missing metadata becomes an empty
         * TableMetadata, so a recreated record matches the defaults Gson would give.
         */
        override fun createFromParcel(source: Parcel) = MyEditableTableRecord(
            source.readString() ?: "",
            parcelableCreator<TableCreatedBy>().createFromParcel(source),
            source.readString() ?: "",
            source.readString() ?: "",
            source.readInt(),
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            TableSpecificRangeConfig.CREATOR.createFromParcel(source),
            source.readInt(),
            source.readString() ?: "",
            source.readString() ?: "",
            source.readParcelable<TableMetadata>(MyEditableTableRecord::class.java.classLoader) ?: TableMetadata()
        )

        override fun newArray(size: Int) = arrayOfNulls<MyEditableTableRecord>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyEditableTableRecord> = Creator()
    }
}
