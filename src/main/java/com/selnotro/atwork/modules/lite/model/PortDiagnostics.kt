/*
 * Holds one port check outcome: a title, whether it passed, its failure type and the port. It is
 * Parcelable so it can be passed between Android components, and the Gson names set its JSON keys.
 */
package com.selnotro.atwork.modules.lite.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PortDiagnostics(
    @SerializedName("title")
    val title: String,
    @SerializedName("normal")
    val normal: Boolean,
    @SerializedName("type")
    val type: AddEnterpriseFailType,
    @SerializedName("port")
    val port: Int
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel exactly: title string, passed
     * flag as int, enum name string, port int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(if (normal) 1 else 0)
        // The enum is stored by its name, so valueOf throws when reading a name that no longer
        // exists.
        dest.writeString(type.name)
        dest.writeInt(port)

    }

    companion object CREATOR : Parcelable.Creator<PortDiagnostics> {
        /**
         * Both strings are asserted non-null, so a parcel with a null title or type name throws
         * here.
         */
        override fun createFromParcel(parcel: Parcel): PortDiagnostics {
            return PortDiagnostics(
                parcel.readString()!!,
                parcel.readInt() != 0,
                AddEnterpriseFailType.valueOf(parcel.readString()!!),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PortDiagnostics?> {
            return arrayOfNulls(size)
        }
    }

}
