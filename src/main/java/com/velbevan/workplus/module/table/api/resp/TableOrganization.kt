/*
 * Carries one organization record that Gson parses from JSON and that Android can pass between
 * components as a Parcelable. writeToParcel writes the four strings in declaration order. The
 * nested Creator, published through CREATOR, reads them back in that same order to rebuild an
 * equal instance.
 */
package com.velbevan.workplus.module.table.api.resp

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TableOrganization(

    @SerializedName("id")
    private val id: String = "",

    @SerializedName("name")
    private val name: String = "",

    @SerializedName("path")
    private val path: String = "",

    @SerializedName("type")
    private val type: String = ""
): Parcelable {

    companion object {
        @JvmField

        val CREATOR: Parcelable.Creator<TableOrganization> = TableOrganization.Creator()
    }

    override fun describeContents(): Int {

        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(path)
        dest.writeString(type)
    }

    class Creator : Parcelable.Creator<TableOrganization> {

        override fun createFromParcel(parcel: Parcel): TableOrganization {

            // Arguments map by position, so the strings land in id, name, path and type, matching
            // the write order.
            return TableOrganization(parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<TableOrganization?> {

            return arrayOfNulls(size)
        }
    }
}
