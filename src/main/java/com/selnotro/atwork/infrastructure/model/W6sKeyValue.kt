/*
 * Holds one string key and one string value, which Gson maps to the JSON names key and value.
 * Instances can be passed between Android components in a Parcel or through Java serialization.
 */
package com.selnotro.atwork.infrastructure.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class W6sKeyValue(@Expose @SerializedName("key") var key: String = "",
                   @Expose @SerializedName("value") var value: String = "") : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Key is written before value, and createFromParcel reads them back in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(value)
    }

    class Creator : Parcelable.Creator<W6sKeyValue> {
        override fun createFromParcel(parcel: Parcel): W6sKeyValue {
            // If readString() returns null, the !! throws a NullPointerException instead of
            // falling back to the empty-string defaults.
            return W6sKeyValue(
                key=parcel.readString()!!,
                value=parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<W6sKeyValue?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<W6sKeyValue> = Creator()
    }
}
