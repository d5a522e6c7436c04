/*
 * A key and value pair that Gson reads from JSON and Android passes through a Parcel.
 * writeToParcel and CREATOR must keep the same field order: key first, then value.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** One labelled row of the server's build info. */
data class KeyValueEntity(
    @SerializedName("key") val key: String = "",
    @SerializedName("value") val value: String = ""
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KeyValueEntity> = object : Parcelable.Creator<KeyValueEntity> {
            // A null string read back becomes empty, so both fields stay non-null after a round
            // trip.
            override fun createFromParcel(source: Parcel): KeyValueEntity =
                KeyValueEntity(source.readString().orEmpty(), source.readString().orEmpty())

            override fun newArray(size: Int): Array<KeyValueEntity?> = arrayOfNulls(size)
        }
    }
}
