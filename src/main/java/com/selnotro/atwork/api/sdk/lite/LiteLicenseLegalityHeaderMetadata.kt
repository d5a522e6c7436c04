/*
 * Holds the four values the generator serializes to JSON under the keys host, ip, timestamp and
 * variant; the fields are private and read only by Gson.
 */
package com.selnotro.atwork.api.sdk.lite

import com.google.gson.annotations.SerializedName

data class LiteLicenseLegalityHeaderMetadata(
    @SerializedName("host")
    private val host:String,
    @SerializedName("ip")
    private val ip:String,
    @SerializedName("timestamp")
    private val timestamp:Long,
    @SerializedName("variant")
    private val variant:String?
) {



}
