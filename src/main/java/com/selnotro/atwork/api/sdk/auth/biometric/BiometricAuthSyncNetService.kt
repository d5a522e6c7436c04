/*
 * Wraps the synchronous server calls for the logged-in user's auth ticket, security-source lookup,
 * phone and email binding, security codes, build info and a push test. Most calls fill a URL
 * template with the login user id and access token, POST an AES-wrapped request with headers from
 * postAuthRequest, and on network success decrypt the body before replacing the result with a
 * parsed response object. Build info has a default path, which uses the app's own config and
 * allows a device-secret retry, and a target path, which takes an explicit server and skips the
 * retry. The target path routes through a TargetBuildInfoRequestPlan that may carry that server's
 * key. Every call returns the same HttpResult it received, so a failed response reaches the caller
 * unparsed.
 */
package com.selnotro.atwork.api.sdk.auth.biometric

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.getTargetDeviceAuthKeySync
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindCredentialPinResponse
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindEmailRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindPhoneRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.BuildInfoResponse
import com.selnotro.atwork.api.sdk.auth.biometric.model.DevicePushMessageResponse
import com.selnotro.atwork.api.sdk.auth.biometric.model.PhonePinResponse
import com.selnotro.atwork.api.sdk.auth.biometric.model.PreBindEmailRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.PreBindPhoneRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.TicketNonceRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.UserAuthRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.UserSourceSecurityResponse
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeResponse
import com.selnotro.atwork.api.sdk.auth.model.DeviceSecretTicketResponse
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.doDecryptHttpResult
import com.selnotro.atwork.api.sdk.util.postAuthRequest
import com.selnotro.atwork.api.sdk.util.urlAuthByGetRequest
import com.selnotro.atwork.api.sdk.util.wrapAesEncrypt
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.wallet_1.generateUserAuthSignature
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.device.DeviceAuthKey
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig

import org.json.JSONException
import org.json.JSONObject

/**
 * Requests an auth ticket for the logged-in user, signing with the uid, timestamp and signature
 * triple and parsing a DeviceSecretTicketResponse.
 */
fun remoteQueryUserAuthSync(context: Context): HttpResult {
    // The template takes the user id first and the access token second, so the argument order must
    // match the template's placeholders.
    val url = String.format(
        UrlConstantManager.getInstance().userAuthUrl,
        LoginUserInfo.getInstance().getLoginUserId(context),
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )
    val authParams = generateUserAuthSignature()
    val uid = authParams.first
    val timestamp = authParams.second
    val signature = authParams.third
    val request = UserAuthRequest(uid, timestamp, signature)
    // Headers are computed from the same request object that is encrypted below, so the signed
    // headers and the body describe one payload.
    val headMap = postAuthRequest(request)
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(
        url,
        wrapAesEncrypt(request),
        request,
        null,
        headMap
    )
    // Only a network success is decrypted and parsed; decryption runs first because parsing reads
    // httpResult.result afterwards.
    if (httpResult.isNetSuccess) {
        doDecryptHttpResult(httpResult)
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, DeviceSecretTicketResponse::class.java))
    }
    return httpResult
}

/**
 * Plain GET with no request body and no decrypt step, so the raw response text is parsed directly.
 */
fun remoteQueryUserSourceSecuritySync(context: Context): HttpResult {
    val url = String.format(
        UrlConstantManager.getInstance().userSourceSecurityUrl,
        LoginUserInfo.getInstance().getLoginUserId(context),
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )
    // No extra headers are passed here, unlike the POST calls in this file.
    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
    if (httpResult.isNetSuccess) {
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, UserSourceSecurityResponse::class.java))
    }
    return httpResult
}

/**
 * Starts phone binding and parses the reply as a PhonePinResponse.
 */
fun remotePreBindPhoneSync(context: Context, request: PreBindPhoneRequest): HttpResult {
    val url = String.format(
        UrlConstantManager.getInstance().preBindPhoneUrl,
        LoginUserInfo.getInstance().getLoginUserId(context),
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )
    val headMap = postAuthRequest(request)
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(
        url,
        wrapAesEncrypt(request),
        request,
        null,
        headMap
    )
    if (httpResult.isNetSuccess) {
        doDecryptHttpResult(httpResult)
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, PhonePinResponse::class.java))
    }
    return httpResult
}

/**
 * Completes phone binding; only the generic BasicResponseJSON shape is parsed.
 */
fun remoteBindPhoneSync(context: Context, request: BindPhoneRequest): HttpResult {
    val url = String.format(
        UrlConstantManager.getInstance().bindPhoneUrl,
        LoginUserInfo.getInstance().getLoginUserId(context),
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )
    val headMap = postAuthRequest(request)
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(
        url,
        wrapAesEncrypt(request),
        request,
        null,
        headMap
    )
    if (httpResult.isNetSuccess) {
        doDecryptHttpResult(httpResult)
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }
    return httpResult
}

/**
 * Starts email binding; the reply is a BindCredentialPinResponse, not the PhonePinResponse used on
 * the phone path.
 */
fun remotePreBindEmailSync(context: Context, request: PreBindEmailRequest): HttpResult {
    val url = String.format(
        UrlConstantManager.getInstance().preBindEmailUrl,
        LoginUserInfo.getInstance().getLoginUserId(context),
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )
    val headMap = postAuthRequest(request)
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(
        url,
        wrapAesEncrypt(request),
        request,
        null,
        headMap
    )
    if (httpResult.isNetSuccess) {
        doDecryptHttpResult(httpResult)
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BindCredentialPinResponse::class.java))
    }
    return httpResult
}

/**
 * Completes email binding with the same generic response type as remoteBindPhoneSync.
 */
fun remoteBindEmailSync(context: Context, request: BindEmailRequest): HttpResult {
    val url = String.format(
        UrlConstantManager.getInstance().bindEmailUrl,
        LoginUserInfo.getInstance().getLoginUserId(context),
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )
    val headMap = postAuthRequest(request)
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(
        url,
        wrapAesEncrypt(request),
        request,
        null,
        headMap
    )
    if (httpResult.isNetSuccess) {
        doDecryptHttpResult(httpResult)
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }
    return httpResult
}

/**
 * Posts a TicketNonceRequest to the send-phone-code URL and parses the same PhonePinResponse type
 * as remotePreBindPhoneSync.
 */
fun remoteSecurityCodeSync(context: Context, request: TicketNonceRequest): HttpResult {
    val url = String.format(
        UrlConstantManager.getInstance().sendPhoneCodeUrl,
        LoginUserInfo.getInstance().getLoginUserId(context),
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )
    val headMap = postAuthRequest(request)
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(
        url,
        wrapAesEncrypt(request),
        request,
        null,
        headMap
    )
    if (httpResult.isNetSuccess) {
        doDecryptHttpResult(httpResult)
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, PhonePinResponse::class.java))
    }
    return httpResult
}

/**
 * Checks a user-entered code and parses a VerifySecurityCodeResponse.
 */
fun remoteVerifySecurityCodeSync(context: Context, request: VerifySecurityCodeRequest): HttpResult {
    val url = String.format(
        UrlConstantManager.getInstance().verifySecurityCodeUrl,
        LoginUserInfo.getInstance().getLoginUserId(context),
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )
    val headMap = postAuthRequest(request)
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(
        url,
        wrapAesEncrypt(request),
        request,
        null,
        headMap
    )
    if (httpResult.isNetSuccess) {
        doDecryptHttpResult(httpResult)
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, VerifySecurityCodeResponse::class.java))
    }
    return httpResult
}

/**
 * Default path using this app's API URL, domain and current secret-v2 setting, with device-secret
 * retry allowed.
 */
fun remoteBuildInfoSync(context: Context): HttpResult {
    return remoteBuildInfoSync(
        context,
        AtworkConfig.API_URL,
        AtworkConfig.DOMAIN_ID,
        DomainSettingsManager.getInstance().secretV2ApiEnabled(),
        true
    )
}

/**
 * Path for an explicitly named server; passing false makes the private overload build a target
 * request plan and skip the retry.
 */
fun remoteBuildInfoSync(
    context: Context,
    apiUrl: String,
    domainId: String,
    secretV2ApiEnabled: Boolean
): HttpResult {
    return remoteBuildInfoSync(context, apiUrl, domainId, secretV2ApiEnabled, false)
}

/**
 * With retry allowed, no plan is built, so the URL comes from buildInfoUrl, headers from
 * urlAuthByGetRequest(url, secretV2ApiEnabled, domainId) and decryption from the v2 flag; with
 * retry off, a plan supplies any target key.
 */
private fun remoteBuildInfoSync(
    context: Context,
    apiUrl: String,
    domainId: String,
    secretV2ApiEnabled: Boolean,
    allowDeviceSecretRetry: Boolean
): HttpResult {
    // Requests for another target use that target's own device auth key instead of the local secret
    val requestPlan = if (allowDeviceSecretRetry) {
        null
    } else {
        buildTargetBuildInfoRequestPlan(apiUrl, domainId, secretV2ApiEnabled) {
            // The provider is called lazily, so no target key is fetched when secret v2 is off.
            getTargetDeviceAuthKeySync(context, apiUrl, domainId)
        }
    }
    // The plan's URL and buildInfoUrl return the same value for equal inputs, so this fallback
    // only matters when no plan exists.
    val url = requestPlan?.url ?: buildInfoUrl(apiUrl, secretV2ApiEnabled)
    val targetDeviceAuthKey = requestPlan?.deviceAuthKey
    // A plan with no headerMap (v2 off, or no target key found) falls back to the local signing
    // used by the default path.
    val headerMap = requestPlan?.headerMap
        ?: urlAuthByGetRequest(url, secretV2ApiEnabled, domainId)
    // The retrying client is used only on the default path; a target request goes out once.
    val httpResult = if (allowDeviceSecretRetry) {
        HttpURLConnectionComponent.getInstance().getHttp(url = url, headerMap = headerMap)
    } else {
        HttpURLConnectionComponent.getInstance().getHttpWithoutDeviceSecretRetry(
            url = url,
            headerMap = headerMap
        )
    }
    if (httpResult.isNetSuccess) {
        // A target key, when present, decrypts the body; otherwise the v2 flag chooses the local
        // scheme, which matches how the headers were signed.
        if (targetDeviceAuthKey != null) {
            doDecryptHttpResult(httpResult, targetDeviceAuthKey)
        } else {
            doDecryptHttpResult(httpResult, secretV2ApiEnabled)
        }
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BuildInfoResponse::class.java))
    }
    return httpResult
}

/**
 * For example, v2 off gives a URL-only plan without calling the provider; v2 on with key K gives
 * headers signed by K and deviceAuthKey K; v2 on with no key gives null headers and a null key.
 */
fun buildTargetBuildInfoRequestPlan(
    apiUrl: String,
    domainId: String,
    secretV2ApiEnabled: Boolean,
    targetDeviceAuthKeyProvider: () -> DeviceAuthKey?
): TargetBuildInfoRequestPlan {
    val url = buildInfoUrl(apiUrl, secretV2ApiEnabled)
    if (!secretV2ApiEnabled) {
        return TargetBuildInfoRequestPlan(url = url, headerMap = null, deviceAuthKey = null)
    }
    val targetKey = targetDeviceAuthKeyProvider()
    return TargetBuildInfoRequestPlan(
        url = url,
        headerMap = targetKey?.let { urlAuthByGetRequest(url, domainId, it) },
        deviceAuthKey = targetKey,
    )
}

/**
 * Build-info requests carry auth in headers, so the token placeholder is removed from the
 * template; a template without that exact text is returned unchanged.
 */
private fun buildInfoUrl(apiUrl: String, secretV2ApiEnabled: Boolean): String {
    val url = UrlConstantManager.getInstance().getBuildInfoUrl(apiUrl, secretV2ApiEnabled)
    return url.replace("?access_token=%s", "")
}

/**
 * JSONObject.put declares JSONException, which is passed on to the caller.
 */
@Throws(JSONException::class)
fun remotePushMessageTestSync(context: Context): HttpResult {
    val url = String.format(
        UrlConstantManager.getInstance().pushMessageTestUrl,
        LoginUserInfo.getInstance().getLoginUserId(context),
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )
    val jsonObject = JSONObject()
    // The body is a fixed text string in a plain JSON object; this call sends no encryption and no
    // auth headers.
    jsonObject.put("body", "测试消息")
    // This uses the two-argument postHttp, so no request object or header map is passed.
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, jsonObject.toString())
    if (httpResult.isNetSuccess) {
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, DevicePushMessageResponse::class.java))
    }
    return httpResult
}
