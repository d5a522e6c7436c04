/*
 * Describes a media check from the server payload, made up of a size, an md5 string and an id,
 * which is parcelled on its own or nested in BuildInfoResult.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CheckMedia(
        @SerializedName("size") private val size: Long = -1,
        @SerializedName("md5") private val md5: String = "",
        @SerializedName("id") val id: String = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The field order written here is the order the constructor call in createFromParcel reads
        // back.
        dest.writeLong(this.size)
        dest.writeString(this.md5)
        dest.writeString(this.id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckMedia> = object : Parcelable.Creator<CheckMedia> {
            override fun createFromParcel(source: Parcel): CheckMedia {
                // Arguments are read left to right, so size, md5 and then id come off the parcel
                // in write order.
                return CheckMedia(source.readLong(), source.readString()!!, source.readString()!!)
            }

            override fun newArray(size: Int): Array<CheckMedia?> {
                return arrayOfNulls(size)
            }
        }
    }
}
