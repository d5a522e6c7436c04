package com.selnotro.atwork.infrastructure.model.auth

import com.google.gson.annotations.SerializedName

/**
 * A device secret from the server: its public key (base64 X.509, or a raw SM2 point), the
 * device auth key encrypted for this device (base64), and whether that was encrypted with this
 * device's own public key (pk) instead of the server's private key.
 */
data class GetDeviceAuthSecretResult(
    @SerializedName("public_key")
    val publicKey: String,
    @SerializedName("key")
    val key: String,
    @SerializedName("pk")
    val pk: Boolean? = null,
    /** When the server stops accepting this secret, ms since the epoch; 0 for never. */
    @SerializedName("expire_time")
    val expireTime: Long = 0
) {
    fun active(): Boolean = expireTime <= 0 || System.currentTimeMillis() < expireTime
}
