package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

/**
 * The logged-in user proves their password again. clientSecret is the password, plain or
 * encrypted as clientSecretEncrypt says; the typed password itself stays on the device.
 */
class AuthPostJson {

    @Transient
    var originalPassword: String? = null

    @SerializedName("client_secret")
    var clientSecret: String? = null

    @SerializedName("client_secret_encrypt")
    var clientSecretEncrypt: Boolean = false

    @SerializedName("secure_code")
    var secureCode: String? = null
}
