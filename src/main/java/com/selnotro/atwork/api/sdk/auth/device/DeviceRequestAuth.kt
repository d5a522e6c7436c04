/*
 * Builds the headers that sign a request with the device secret. A fresh nonce and a timestamp are
 * joined with the device id, and that string is signed with HMAC-SHA1.
 */
package com.selnotro.atwork.api.sdk.auth.device

import android.content.Context
import com.velbevan.workplus.encryption.sha.SHA
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.nonce

/** Device auth headers signed with the device secret itself (HMAC-SHA1 of device id, time, nonce). */
object DeviceRequestAuth {

    fun assembleAuthHeaderMap(context: Context, deviceSecret: String): Map<String, String> {
        val nonce = nonce()
        val timestamp = TimeUtil.getServerTimeInMills().toString()
        // The three strings are sorted before they are joined, so the signed input does not depend
        // on the order in the list. For example, device id d1, time 1700 and nonce ab sort to
        // 1700, ab, d1 and join as 1700abd1.
        val signature = SHA.hmacSha1ToString(deviceSecret, listOf(AtworkConfig.DEVICE_ID, timestamp, nonce).sorted().joinToString(""))
        // The nonce and timestamp sent here are the same values that were signed.
        return mapOf(
            "X-WP-DEVICE-ID" to AtworkConfig.DEVICE_ID,
            "X-WP-NONCE" to nonce,
            "X-WP-TIMESTAMP" to timestamp,
            "X-WP-SIGNATURE" to signature,
            "X-WP-DOMAIN" to AtworkConfig.DOMAIN_ID
        )
    }
}
