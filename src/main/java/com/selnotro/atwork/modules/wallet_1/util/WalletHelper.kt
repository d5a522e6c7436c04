// Provisional (login helper): may be replaced by the wallet part's version
package com.selnotro.atwork.modules.wallet_1.util

/** The wallet (red envelopes). */
object WalletHelper {

    /** Whether red envelopes are on; off until the wallet part comes. */
    fun isRedEnvelopeEnable(): Boolean = false
}
