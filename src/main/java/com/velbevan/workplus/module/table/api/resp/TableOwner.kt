/*
 * Carries a table owner record that Gson parses from JSON and that Android can pass between
 * components as a Parcelable. The four strings are written in declaration order and read back by
 * position by the nested Creator. userId, the only public field, comes third both ways.
 */
package com.velbevan.workplus.module.table.api.resp

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TableOwner(

    @SerializedName("domain_id")
    private val domainId: String = "",

    @SerializedName("name")
    private val name: String = "",

    @SerializedName("user_id")
    val userId: String = "",

    @SerializedName("username")
    private val username: String = ""
) : Parcelable {

    companion object {
        @JvmField

        val CREATOR: Parcelable.Creator<TableOwner> = TableOwner.Creator()
    }

    override fun describeContents(): Int {

        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(domainId)
        dest.writeString(name)
        dest.writeString(userId)
        dest.writeString(username)
    }

    class Creator : Parcelable.Creator<TableOwner> {

        override fun createFromParcel(parcel: Parcel): TableOwner {

            // Each readString is non-null asserted, and the results fill domainId, name, userId
            // and username in that order.
            return TableOwner(parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<TableOwner?> {

            return arrayOfNulls(size)
        }
    }
}
