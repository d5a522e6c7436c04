/*
 * Describes a specific range as a list of organizations and a list of users, parsed by Gson and
 * made Parcelable. Each list is written as a count followed by its elements, organizations first.
 * The Creator reads counts and elements back in that order and hands each element to the element
 * type's own CREATOR.
 */
package com.velbevan.workplus.module.table.api.resp

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TableSpecificRangeConfig(

    @SerializedName("organizations")
    private val organizations: List<TableOrganization> = ArrayList(),

    @SerializedName("users")
    private val users: List<TableUser> = ArrayList()
) : Parcelable {

    companion object {
        @JvmField

        val CREATOR: Parcelable.Creator<TableSpecificRangeConfig> = TableSpecificRangeConfig.Creator()
    }

    override fun describeContents(): Int {

        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeInt(organizations.size)

        organizations.forEach {

            it.writeToParcel(dest, flags)
        }

        dest.writeInt(users.size)

        users.forEach {

            it.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<TableSpecificRangeConfig> {

        override fun createFromParcel(parcel: Parcel): TableSpecificRangeConfig {

            val organizations: MutableList<TableOrganization> = ArrayList()

            val organizationsSize = parcel.readInt()

            // A count of zero gives the empty range 0..-1, so nothing is read; a count of 3 reads
            // indices 0, 1 and 2.
            IntRange(0, organizationsSize - 1).forEach {

                val organization = TableOrganization.CREATOR.createFromParcel(parcel)

                organizations.add(organization)
            }

            val users: MutableList<TableUser> = ArrayList()

            // This count sits right after the last organization's fields, so it is found only once
            // every organization has been consumed.
            val userSize = parcel.readInt()

            IntRange(0, userSize - 1).forEach {

                val user = TableUser.CREATOR.createFromParcel(parcel)

                users.add(user)
            }

            return TableSpecificRangeConfig(organizations, users)
        }

        override fun newArray(size: Int): Array<TableSpecificRangeConfig?> {

            return arrayOfNulls(size)
        }
    }
}
