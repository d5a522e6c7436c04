/*
 * Builds the X-WP-* headers that sign wallet requests: device id, nonce, timestamp, signature and
 * domain. The GET overloads sign the URL's query string, and the POST overloads sign the SHA-1
 * digest of the JSON body. Every overload funnels into generateSignature, which sorts the parts,
 * concatenates them and applies HMAC-SHA1 with signKey.
 */
@file:JvmName("WalletRequestAuth")

package com.selnotro.atwork.api.sdk.wallet_1

import android.net.Uri
import com.velbevan.workplus.encryption.sha.SHA
import com.selnotro.atwork.api.sdk.net.HttpUrlConnectionUtil
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.nonce
import java.net.URI

fun assembleAuthHeaderMap(signKey: String, url: String): Map<String, String> {
    val pair = HttpUrlConnectionUtil.handleTkType(url, true)

    // When handleTkType returns a result, its newQuery is signed. Otherwise the URL's own query is
    // signed, or an empty string when the URL has none.
    val query = pair?.newQuery ?: (Uri.parse(url).query ?: "")

    // The timestamp comes from server time, not from the device clock.
    return assembleGetAuthHeaderMap(signKey, query, TimeUtil.getServerTimeInMills().toLong(), AtworkConfig.DOMAIN_ID)
}

fun assembleAuthHeaderMap(signKey: String, url: String, timestamp: Long, domainId: String): Map<String, String> {

    // rawQuery keeps percent-encoding, whereas Uri.query in the overload above returns the decoded
    // form, so the two can sign different strings. URI also throws on a malformed URL.
    val query = URI(url).rawQuery

    return assembleGetAuthHeaderMap(signKey, query?:"", timestamp, domainId)
}



private fun assembleGetAuthHeaderMap(signKey: String, query: String, timestamp: Long, domainId: String): Map<String, String> {
    val nonce = nonce()
    // Only the third element, the signature, is used from the triple.
    val (_, _, signature) = generateSignature(signKey, timestamp, nonce, paramsStr = query)
    return hashMapOf(
            "X-WP-DEVICE-ID" to AtworkConfig.DEVICE_ID,
            "X-WP-NONCE" to nonce,
            "X-WP-TIMESTAMP" to "$timestamp",
            "X-WP-SIGNATURE" to signature,
            "X-WP-DOMAIN" to domainId
    )
}


fun assembleAuthHeaderMap(signKey: String, postBody: Any): Map<String, String> {
    // The serialized JSON text is what gets signed, so any change in serialization changes the
    // signature.
    val bodyJson = JsonUtil.toJson(postBody)

    LogUtil.d("{Wallet} bodyJson : $bodyJson")

    return assembleAuthHeaderMap(signKey, body = bodyJson)
}

fun assembleAuthHeaderMap(signKey: String, body: String? = null, params: String? = null): Map<String, String> {
    val nonce = nonce()
    val timestamp = TimeUtil.getServerTimeInMills()

    // A body takes precedence, and params is then ignored. When both are null, only the nonce and
    // the timestamp are signed.
    val signature = if (body != null) {
        generatePostSignature(signKey, timestamp, nonce, body)
    } else {
        generateSignature(signKey, timestamp, nonce, paramsStr = params).third
    }

    return hashMapOf(
            "X-WP-DEVICE-ID" to AtworkConfig.DEVICE_ID,
            "X-WP-NONCE" to nonce,
            "X-WP-TIMESTAMP" to "$timestamp",
            "X-WP-SIGNATURE" to signature,
            "X-WP-DOMAIN" to AtworkConfig.DOMAIN_ID
    )
}

fun generatePostSignature(signKey: String, timestamp: Long, nonce: String, body: String): String {
    return generateSignature(signKey, timestamp, nonce, bodyStr = body).third
}

/**
 * Null parts are skipped. The nonce and timestamp are returned with the signature so that callers
 * can send the same values in headers.
 */
fun generateSignature(signKey: String, timestamp: Long, nonce: String, status: Int? = null, message: String? = null, bodyStr: String? = null, paramsStr: String? = null): Triple<String, Long, String> {
    val signatureList = arrayListOf(nonce, timestamp.toString())
    status?.let { signatureList.add(it.toString()) }
    message?.let { signatureList.add(it) }
    // the body takes part in the signature as its SHA-1 digest
    bodyStr?.let { signatureList.add(SHA.sha1ToString(it)) }
    paramsStr?.let { signatureList.add(it) }

    val signature = generateSignature(signKey, signatureList)
    return Triple(nonce, timestamp, signature)
}

fun generateSignature(signKey: String, signatureList: List<String>): String {
    // sorted parts are concatenated, then signed with HMAC-SHA1
    val signatureStr = signatureList.sorted().reduce { acc, s -> acc + s }
    return SHA.hmacSha1ToString(signKey, data = signatureStr)
}

fun generateUserAuthSignature(): Triple<String, Long, String> {
    val nonce = nonce()
    val timestamp = TimeUtil.getCurrentTimeInMillis()
    // Uses TimeUtil.getCurrentTimeInMillis rather than the server time that the header builders
    // use.
    val signature = generateSignature("YOUR_USER_AUTH_SIGN_KEY", arrayListOf(nonce, timestamp.toString(), AtworkConfig.DEVICE_ID))
    return Triple(nonce, timestamp, signature)
}
