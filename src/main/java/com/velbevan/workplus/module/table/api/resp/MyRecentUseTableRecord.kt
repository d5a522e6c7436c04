/*
 * Wraps one recent-use table entry decoded from JSON so it can be shown through the SmartTable
 * interface and passed between Android components as a Parcelable. Gson fills the annotated
 * constructor fields, and the interface members read those fields back, often under other names,
 * or return fixed placeholder values. writeToParcel and CREATOR.createFromParcel must handle the
 * same 24 fields in the same order, because the parcel holds only the values, with no field names.
 */
package com.velbevan.workplus.module.table.api.resp

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.google.gson.annotations.SerializedName
import com.w6s.ctxApp
import com.w6s.model.table.SmartTable
import com.w6s.model.table.TableMetadata

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; numeric
 * fields default to -1, strings to empty, and both booleans to true. _ItemId is the only var, so
 * it is the only field that can be reassigned after construction.
 */
data class MyRecentUseTableRecord(
    @SerializedName("collection_id") val collectionId: String = "", //collection_id
    @SerializedName("collection_time") val collectionTime: Long = -1L, //collection_time
    @SerializedName("collection_type") val collectionType: String = "", //collection_type
    @SerializedName("cost") val cost: Int = -1, //cost
    @SerializedName("domain_id") val _domainId: String = "", //domain_id
    @SerializedName("item_create_time") val itemCreateTime: Long = -1L, //item_create_time
    @SerializedName("item_expire_time") val itemExpireTime: Long = -1L, //item_expire_time
    @SerializedName("item_file_type") val itemFileType: String = "", //item_file_type
    @SerializedName("item_id") var _ItemId: String = "", //item_id
    @SerializedName("item_initial") val itemInitial: String = "", //item_initial
    @SerializedName("item_md5") val itemMd5: String = "", //item_md5
    @SerializedName("item_modify_time") val itemModifyTime: Long = -1L, //item_modify_time
    @SerializedName("item_name") val itemName: String = "", //item_name
    @SerializedName("item_name_path") val itemNamePath: String = "", //item_name_path
    @SerializedName("item_owner") val itemOwner: String = "", //item_owner
    @SerializedName("item_owner_id") val itemOwnerId: String = "", //item_owner_id
    @SerializedName("item_pinyin") val itemPinyin: String = "", //item_pinyin
    @SerializedName("item_type") val itemType: String = "", //item_type
    @SerializedName("owner_code") val ownerCode: String = "", //owner_code
    @SerializedName("owner_id") val ownerId: String = "", //owner_id
    @SerializedName("reachable") val reachable: Boolean = true,
    @SerializedName("shared") val shared: Boolean = true,
    @SerializedName("volume_id") val volumeId: String = "", //volume_id
    @SerializedName("volume_type") val volumeType: String = "" //volume_type
): SmartTable, Parcelable {
    override val showName: String get() = itemName

    // Formats collectionTime with a fixed date-time pattern and inserts the result into the
    // table_recent_update string resource, so the shown time is the collection time, not
    // itemModifyTime.
    override val showTime: String get() = ctxApp.getString(R.string.table_recent_update, TimeUtil.getStringForMillis(collectionTime, "yyyy-MM-dd HH:mm:ss"))

    // orgId and tableItemVolumeId both return volumeId, so callers that use either one get the
    // same value.
    override val orgId: String get() = volumeId

    override val docId: String get() = collectionId

    override val tableItemId: String get() = _ItemId

    override val tableItemOwnerId: String get() = itemOwnerId

    override val tableItemOwnerCode: String get() = ownerCode

    override val tableItemVolumeId: String get() = volumeId

    override val tableItemVolumeType: String get() = volumeType

    // Builds a new default TableMetadata on every read rather than holding one, so changes made to
    // the returned object are not kept.
    override val metaData: TableMetadata get() = TableMetadata()

    override val accessUrl: String get() = ""

    override val formName: String get() = ""

    override val filePath: String get() = itemNamePath

    override fun getTitle(): String = itemName

    // Returns the raw itemName whatever the context's locale is, the same value as getTitle and
    // showName.
    override fun getTitleI18n(context: Context): String {
        return itemName
    }

    override fun getTitlePinyin(): String = ""

    override fun getParticipantTitle(): String = ""

    override fun getInfo(): String = ctxApp.getString(R.string.smart_table)

    override fun getAvatar(): String = ""

    // getId and docId both return collectionId, while tableItemId returns the separate item_id
    // value.
    override fun getId(): String = collectionId

    override fun getBizId(): String = ""

    override fun getDomainId(): String = _domainId

    // Fixed at -1 because this record has no form_id field to map.
    override val formId: Int get() = -1

    override fun isOnline(): Boolean = false

    override fun isSelect(): Boolean = false

    override fun getStatus(): String = ""

    override fun getPhone(): String = ""

    // Does nothing and isSelect always returns false, so selection state is never stored on this
    // record.
    override fun select(isSelect: Boolean) {

    }

    override fun describeContents(): Int {
        return 0
    }

    // Each Boolean is written as an Int, 1 or 0, and read back with != 0; any change to this order
    // or to the field types must be made in createFromParcel too.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(collectionId)
        dest.writeLong(collectionTime)
        dest.writeString(collectionType)
        dest.writeInt(cost)
        dest.writeString(_domainId)
        dest.writeLong(itemCreateTime)
        dest.writeLong(itemExpireTime)
        dest.writeString(itemFileType)
        dest.writeString(_ItemId)
        dest.writeString(itemInitial)
        dest.writeString(itemMd5)
        dest.writeLong(itemModifyTime)
        dest.writeString(itemName)
        dest.writeString(itemNamePath)
        dest.writeString(itemOwner)
        dest.writeString(itemOwnerId)
        dest.writeString(itemPinyin)
        dest.writeString(itemType)
        dest.writeString(ownerCode)
        dest.writeString(ownerId)
        dest.writeInt(if (reachable) 1 else 0)
        dest.writeInt(if (shared) 1 else 0)
        dest.writeString(volumeId)
        dest.writeString(volumeType)
    }

    companion object CREATOR : Parcelable.Creator<MyRecentUseTableRecord> {
        // reads the fields in the same order as writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): MyRecentUseTableRecord {
            // Arguments are positional, so their order must match the constructor's parameter
            // order as well as the write order. The !! holds for parcels made by writeToParcel,
            // because every String field it writes is non-null.
            return MyRecentUseTableRecord(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Returns an array of nulls sized for the framework to fill, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<MyRecentUseTableRecord?> {
            return arrayOfNulls(size)
        }
    }

}
