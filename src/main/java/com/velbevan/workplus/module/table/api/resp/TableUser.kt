/*
 * Carries a table user's four string fields from JSON and lets them travel inside a Parcel, for
 * example between Android components.
 */
package com.velbevan.workplus.module.table.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TableUser(
    @SerializedName("id")
    private val id: String = "",
    @SerializedName("name")
    private val name: String = "",
    @SerializedName("type")
    private val type: String = "",
    @SerializedName("username")
    private val username: String = ""
) : Parcelable {

    /**
     * Writes the fields in a fixed order that createFromParcel must read back in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(type)
        dest.writeString(username)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TableUser> {
        override fun createFromParcel(parcel: Parcel): TableUser {
            // Each readString is asserted non-null, so a parcel holding a null string throws here.
            return TableUser(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<TableUser?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TableUser> = Creator()
    }
}
