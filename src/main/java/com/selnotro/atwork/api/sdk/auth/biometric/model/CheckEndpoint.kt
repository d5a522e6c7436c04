/*
 * Describes an endpoint check from the same JSON payload: host, port, SSL flags and a session
 * endpoint, with Parcelable support so it can travel inside BuildInfoResult.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CheckEndpoint(
        @SerializedName("ssl_enabled") private val sslEnabled: Boolean = false,
        @SerializedName("host") private val host: String = "",
        @SerializedName("port") private val port: Int = 0,
        @SerializedName("ssl_verify") private val sslVerify: Boolean = false,
        @SerializedName("session_endpoint") val sessionEndpoint: String = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel has no boolean write here, so booleans go out as 1 or 0.
        dest.writeInt(if (this.sslEnabled) 1 else 0)
        dest.writeString(this.host)
        dest.writeInt(this.port)
        dest.writeInt(if (this.sslVerify) 1 else 0)
        dest.writeString(this.sessionEndpoint)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckEndpoint> = object : Parcelable.Creator<CheckEndpoint> {
            override fun createFromParcel(source: Parcel): CheckEndpoint {
                // Kotlin evaluates arguments left to right, so these reads consume the parcel in
                // write order; any non-zero int becomes true.
                return CheckEndpoint(source.readInt() != 0, source.readString()!!, source.readInt(),
                        source.readInt() != 0, source.readString()!!)
            }

            override fun newArray(size: Int): Array<CheckEndpoint?> {
                return arrayOfNulls(size)
            }
        }
    }
}
