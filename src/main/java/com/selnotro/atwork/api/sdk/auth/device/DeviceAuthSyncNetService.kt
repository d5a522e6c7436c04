/*
 * Requests a device auth secret over HTTP in one of two ways. The logged-in way is a single GET:
 * the user id, algorithm and access token are formatted into a URL template, and the device public
 * key goes in a header. The anonymous way is two POSTs to the same URL. The first returns a ticket
 * and a server nonce; the second sends that ticket, signed with the app key joined to the server
 * nonce. Each signature is an HMAC-SHA1 over the device id, a timestamp and a fresh nonce. A typed
 * response is attached to the HttpResult only on network success, and callers then check
 * isRequestSuccess.
 */
package com.selnotro.atwork.api.sdk.auth.device

import android.content.Context

import com.velbevan.workplus.encryption.base64.toBase64
import com.velbevan.workplus.encryption.sha.SHA
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.model.DeviceAuthRequest
import com.selnotro.atwork.api.sdk.auth.model.DeviceSecretTicketResponse
import com.selnotro.atwork.api.sdk.auth.model.GetDeviceAuthSecretResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.auth.LocalDeviceAuthSecretData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil

@Throws(Exception::class)
fun remoteGetUserDeviceAuthSecretSync(
    context: Context,
    localDeviceAuthSecretData: LocalDeviceAuthSecretData?
): HttpResult {
    val requestUrl = UrlConstantManager.getInstance().userDeviceAuthSecretUrl
    val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)

    // Falls back to "default" when there is no local data or when it reports no algorithm.
    val requestAlgorithm = localDeviceAuthSecretData?.requestAlgorithm() ?: "default"

    // The template's format specifiers are filled in this order: user id, algorithm, access token.
    val grantRequestUrl = String.format(
        requestUrl,
        loginUserId,
        requestAlgorithm,
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )

    // The header value is null when there is no local data or no public key.
    val headers = mapOf(
        "x-wp-device-public-key" to localDeviceAuthSecretData?.publicKey?.toBase64()
    )

    val http =
        HttpURLConnectionComponent.getInstance().getHttp(grantRequestUrl, null, headers)
    // The body is parsed into a GetDeviceAuthSecretResponse only on network success; otherwise the
    // HttpResult is returned as it is.
    if (http.isNetSuccess) {
        http.result(
            NetGsonHelper.fromNetJson(
                http.result,
                GetDeviceAuthSecretResponse::class.java
            )
        )
    }
    return http
}

@Throws(Exception::class)
fun remoteGetDeviceAuthSecretSync(
    context: Context,
    localAppDeviceEncryptKey: String,
    localDeviceAuthSecretData: LocalDeviceAuthSecretData?
): HttpResult {
    return remoteGetDeviceAuthSecretSync(
        context,
        localAppDeviceEncryptKey,
        localDeviceAuthSecretData,
        apiUrl = AtworkConfig.API_URL,
        domainId = AtworkConfig.DOMAIN_ID,
    ) {
        // The default flow reads the clock through TimeUtil.
        TimeUtil.getCurrentTimeInMillis()
    }
}

@Throws(java.lang.Exception::class)
fun remoteGetTargetDeviceAuthSecretSync(
    context: Context,
    localAppDeviceEncryptKey: String,
    localDeviceAuthSecretData: LocalDeviceAuthSecretData?,
    apiUrl: String,
    domainId: String
): HttpResult {
    return remoteGetDeviceAuthSecretSync(
        context,
        localAppDeviceEncryptKey,
        localDeviceAuthSecretData,
        apiUrl = apiUrl,
        domainId = domainId
    ){
        // The targeted flow reads the system clock directly; it differs from the default flow only
        // in its clock, URL and domain.
        System.currentTimeMillis()
    }
}

@Throws(java.lang.Exception::class)
private fun remoteGetDeviceAuthSecretSync(
    context: Context,
    localAppDeviceEncryptKey: String,
    localDeviceAuthSecretData: LocalDeviceAuthSecretData?,
    apiUrl: String,
    domainId: String,
    currentTimeMillis: () -> Long
): HttpResult {
    val publicKeyBase64 = localDeviceAuthSecretData?.publicKey?.toBase64()

    // The first step is signed with the plain app key.
    val nonce1 = generateSignature(localAppDeviceEncryptKey, currentTimeMillis)

    val result = doRemoteDeviceSecretTicketSync(
        context,
        apiUrl = apiUrl,
        DeviceAuthRequest(
            domainId = domainId,
            timestamp = nonce1.second,
            nonce = nonce1.first,
            signature = nonce1.third,
            deviceAuthAlgorithm = localDeviceAuthSecretData?.algorithm,
            publicKeyBase64 = publicKeyBase64
        )
    )
    // If the ticket step fails, its HttpResult is returned, so the caller sees the first step's
    // error.
    if (!result.isRequestSuccess) {
        return result
    }

    // The cast yields null if the body was not parsed, and then both the ticket and the nonce are
    // null.
    val deviceSecretTicketResponse =
        result.resultResponse as? DeviceSecretTicketResponse
    val ticket = deviceSecretTicketResponse?.result?.ticket
    val secretTicket = deviceSecretTicketResponse?.result?.nonce

    // The second key appends the server nonce to the app key; if that nonce is null, Kotlin string
    // concatenation appends the text "null".
    val nonce2 = generateSignature(localAppDeviceEncryptKey + secretTicket, currentTimeMillis)

    // Carries the ticket plus a fresh nonce and timestamp, so the two signatures differ.
    val http = doRemoteGetDeviceAuthSecretSync(
        context,
        apiUrl = apiUrl,
        DeviceAuthRequest(
            domainId = domainId,
            timestamp = nonce2.second,
            ticket = ticket,
            nonce = nonce2.first,
            signature = nonce2.third,
            deviceAuthAlgorithm = localDeviceAuthSecretData?.algorithm,
            publicKeyBase64 = publicKeyBase64
        )
    )

    if (http.isNetSuccess) {
        http.result(
            NetGsonHelper.fromNetJson(
                http.result,
                GetDeviceAuthSecretResponse::class.java
            )
        )
    }
    return http
}

/**
 * Returns the Triple in the order (nonce, timestamp, signature), which is the order the callers
 * unpack as first, second and third.
 */
private fun generateSignature(
    secret: String,
    currentTimeMillis: () -> Long
) : Triple<String, Long, String> {
    val nonce = com.selnotro.atwork.infrastructure.utils.encryption.nonce()
    val timestamp = currentTimeMillis()
    // The three strings are sorted lexicographically and then joined. For example, device id "b1",
    // timestamp "1700000000000" and nonce "a9" become "1700000000000a9b1", because digits sort
    // before letters. The resulting hex digest is lowercased.
    val signature = SHA.hmacSha1ToString(
        secret = secret,
        data = arrayOf(AtworkConfig.DEVICE_ID, timestamp.toString(), nonce).sorted().reduce { acc, s ->
            acc + s
        }
    ).lowercase()
    return Triple(nonce, timestamp, signature)
}


@Throws(Exception::class)
private fun doRemoteDeviceSecretTicketSync(
    context: Context,
    apiUrl: String,
    secretRequest: DeviceAuthRequest,
): HttpResult {
    // Both steps post their JSON body to this same URL built from apiUrl.
    val requestUrl = UrlConstantManager.getInstance().getDeviceAuthSecretKeyUrl(apiUrl)

    val body: String? = JsonUtil.toJson(secretRequest)
    val http = HttpURLConnectionComponent.getInstance().postHttp(requestUrl, body)

    // On network success the reply is parsed as a ticket response; the anonymous flow reads its
    // ticket and nonce from that object.
    if (http.isNetSuccess) {
        http.result(
            NetGsonHelper.fromNetJson(
                http.result,
                DeviceSecretTicketResponse::class.java
            )
        )
    }
    return http
}

@Throws(Exception::class)
private fun doRemoteGetDeviceAuthSecretSync(
    context: Context,
    apiUrl: String,
    secretRequest: DeviceAuthRequest,
): HttpResult {
    // Uses the same URL as the ticket step; the request differs only by its ticket field and its
    // signing key.
    val requestUrl = UrlConstantManager.getInstance().getDeviceAuthSecretKeyUrl(apiUrl)
    val body: String? = JsonUtil.toJson(secretRequest)
    val http = HttpURLConnectionComponent.getInstance().postHttp(requestUrl, body, null)
    if (http.isNetSuccess) {
        http.result(
            NetGsonHelper.fromNetJson(
                http.result,
                GetDeviceAuthSecretResponse::class.java
            )
        )
    }

    return http
}
