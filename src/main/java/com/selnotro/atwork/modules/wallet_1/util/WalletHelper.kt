// Provisional (login helper): may be replaced by the wallet part's version
package com.selnotro.atwork.modules.wallet_1.util

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.encryption.W6sAsymmetricEncryption

/** The wallet (red envelopes), and the device secret's keys for requests signed outside the HTTP layer. */
object WalletHelper {

    /** Whether red envelopes are on; off until the wallet part comes. */
    fun isRedEnvelopeEnable(): Boolean = false

    /** (AES key, sign key) of the device secret, fetching one when there is none; blocks. */
    fun getAesKeyAndSignKeySync(context: Context): Pair<String, String> {
        val key = W6sAsymmetricEncryption.getDeviceAuthKey(context)
        return key.aesKey to key.signKey
    }
}
