package com.selnotro.atwork.infrastructure.model.auth

import java.util.Locale

/**
 * This device's own key pair ("rsa": X.509 / PKCS#8 bytes; "sm2": raw point / scalar), offered to
 * the server so it can encrypt the device auth key for this device alone.
 */
data class LocalDeviceAuthSecretData(
    val algorithm: String?,
    val publicKey: ByteArray,
    val privateKey: ByteArray
) {
    /** The algorithm as the server names it. */
    fun requestAlgorithm(): String? = algorithm?.uppercase(Locale.ROOT)
}
