/*
 * Holds six string fields of table metadata that Gson maps from snake_case JSON names and that can
 * be sent through Android parcels. Every constructor field defaults to an empty string. The
 * hand-written equals, hashCode, toString and parcel methods all cover the same six fields,
 * including the private ownerUsername, so two instances with equal strings compare and hash the
 * same.
 */
package com.w6s.model.table

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TableMetadata(
    @SerializedName("item_id") val itemId: String = "",
    @SerializedName("owner_code") val ownerCode: String = "",
    @SerializedName("owner_id") val ownerId: String = "",
    @SerializedName("owner_username")
    @Suppress("MemberVisibilityCanBePrivate")
    private val ownerUsername: String = "",
    @SerializedName("volume_id") val volumeId: String = "",
    @SerializedName("volume_type") val volumeType: String = ""
) : Parcelable
{
    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<TableMetadata> = object : Parcelable.Creator<TableMetadata> {
            // The fields are read in the same order that writeToParcel writes them; a null string
            // read from the parcel throws because of !!.
            override fun createFromParcel(parcel: Parcel) = TableMetadata(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!
            )
            // Gives an array of the requested size in which every slot is null.
            override fun newArray(size: Int): Array<TableMetadata?> = arrayOfNulls(size)
        }
    }

    // Two instances are equal only when all six fields match, including ownerUsername, which
    // callers cannot read directly.
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is TableMetadata) return false
        if (itemId != other.itemId) return false
        if (ownerCode != other.ownerCode) return false
        if (ownerId != other.ownerId) return false
        if (ownerUsername != other.ownerUsername) return false
        if (volumeId != other.volumeId) return false
        if (volumeType != other.volumeType) return false
        return true
    }

    // Each field hash is folded in as hash*31 + next, in the same field order as equals; with two
    // fields a and b the result would be a.hashCode()*31 + b.hashCode().
    override fun hashCode() = ((((itemId.hashCode() * 31 + ownerCode.hashCode()) * 31 +
            ownerId.hashCode()) * 31 + ownerUsername.hashCode()) * 31 +
            volumeId.hashCode()) * 31 + volumeType.hashCode()

    override fun toString() = "TableMetadata(itemId=$itemId, ownerCode=$ownerCode, ownerId=$ownerId, " +
                    "ownerUsername=$ownerUsername, volumeId=$volumeId, volumeType=$volumeType)"

    // The write order must stay in step with createFromParcel, because a Parcel is read back by
    // position and not by name.
    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        dest.writeString(itemId)
        dest.writeString(ownerCode)
        dest.writeString(ownerId)
        dest.writeString(ownerUsername)
        dest.writeString(volumeId)
        dest.writeString(volumeType)
    }

    // Returns zero because the parcel holds only strings and no file descriptors.
    override fun describeContents() = 0
}
