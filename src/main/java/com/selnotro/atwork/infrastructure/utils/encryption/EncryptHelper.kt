package com.selnotro.atwork.infrastructure.utils.encryption

import com.selnotro.atwork.infrastructure.support.AtworkConfig
import java.security.MessageDigest

object EncryptHelper {

    /** The key the app's encrypted stores open with: the SHA-256 of this device's id, hex. */
    @JvmStatic
    fun getWorkplusEncryptedKey(): String = MessageDigest.getInstance("SHA-256")
        .digest(AtworkConfig.getDeviceId().toByteArray()).joinToString("") { "%02x".format(it) }
}
