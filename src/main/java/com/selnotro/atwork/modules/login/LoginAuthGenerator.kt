package com.selnotro.atwork.modules.login

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.encryption.W6sAsymmetricEncryption
import com.velbevan.workplus.encryption.base64.toBase64

/** The secrets a login sends. */
object LoginAuthGenerator {

    /**
     * The password encrypted with the server's public key (the one each device secret carries; SM2
     * or RSA as the config's algorithm says), in base64; only the server can read it.
     */
    @JvmStatic
    fun generateEncryptedSecret(context: Context, password: String): String =
        W6sAsymmetricEncryption.encrypt(context, data = password.toByteArray(Charsets.UTF_8)).toBase64()
}
