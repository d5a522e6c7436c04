/*
 * Holds a single number, read by Gson from "days_before", and carries it between Android
 * components through a hand-written Parcelable.
 */
package com.selnotro.atwork.infrastructure.model.setting.remote.domain

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** When the user is warned that their password is about to expire: this many days before. */
data class UserCredentialsPeriodAlerts(
    @SerializedName("days_before")
    val daysBefore: Int = 0
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The parcel holds only this int, and createFromParcel reads it back from the same
        // position, so any added field must be written and read in the same order.
        dest.writeInt(daysBefore)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserCredentialsPeriodAlerts> = object : Parcelable.Creator<UserCredentialsPeriodAlerts> {
            override fun createFromParcel(source: Parcel): UserCredentialsPeriodAlerts = UserCredentialsPeriodAlerts(source.readInt())

            override fun newArray(size: Int): Array<UserCredentialsPeriodAlerts?> = arrayOfNulls(size)
        }
    }
}
