package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName
import java.util.Locale

/** What the app tells the server when it asks for its IM endpoint: its version, push tokens and device state. */
class LoginEndpointPostJson {
    @SerializedName("product_version")
    var productVersion: String? = null

    /** Sent as its language tag ("language"). */
    @Transient
    var locale: Locale? = null

    @SerializedName("voip_token")
    var voipToken: String? = null

    @SerializedName("push_token")
    var pushToken: String? = null

    @SerializedName("push_enabled")
    var pushEnable: Boolean = true

    @SerializedName("voip_enabled")
    var voipEnable: Boolean = true

    @SerializedName("push_details")
    var pushDetail: Boolean = true

    @SerializedName("rooted")
    var rooted: Boolean = false

    @SerializedName("channel_vendor")
    var channelVendor: String? = null

    @SerializedName("channel_id")
    var channelId: String? = null

    @SerializedName("encrypt_type")
    var encryptType: String? = null
}
