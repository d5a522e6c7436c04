package com.selnotro.atwork.modules.wallet_1.util

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.encryption.W6sAsymmetricEncryption

/** The device secret's keys, for requests signed and encrypted outside the HTTP layer. */
object WalletHelper {

    /** (AES key, sign key) of the device secret, fetching one when there is none; blocks. */
    fun getAesKeyAndSignKeySync(context: Context): Pair<String, String> {
        val key = W6sAsymmetricEncryption.getDeviceAuthKey(context)
        return key.aesKey to key.signKey
    }
}
