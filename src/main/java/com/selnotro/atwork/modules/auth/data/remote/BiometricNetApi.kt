/*
 * Wraps synchronous remote auth and biometric calls, each made through the SDK function imported
 * under the same name, so that callers get a typed result or an exception instead of a raw
 * HttpResult. Every wrapper follows one path: make the call, keep the result only if
 * isRequestSuccess is true, cast resultResponse to the expected response type, and take its
 * payload. Any miss along that path throws the exception that NetworkHttpResultErrorHandler builds
 * from the same HttpResult. No state is shared between the functions, and none depends on another
 * having run first.
 */
package com.selnotro.atwork.modules.auth.data.remote

import android.content.Context

import com.selnotro.atwork.api.sdk.auth.biometric.model.BindCredentialPinResponse
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindCredentialPinResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindEmailRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindPhoneRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.BuildInfoResponse
import com.selnotro.atwork.api.sdk.auth.biometric.model.BuildInfoResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.DevicePushMessageResponse
import com.selnotro.atwork.api.sdk.auth.biometric.model.DevicePushMessageResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.PhonePinResponse
import com.selnotro.atwork.api.sdk.auth.biometric.model.PhonePinResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.PreBindEmailRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.PreBindPhoneRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.TicketNonceRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.UserSourceSecurityResponse
import com.selnotro.atwork.api.sdk.auth.biometric.model.UserSourceSecurityResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeResponse
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeResult
import com.selnotro.atwork.api.sdk.auth.model.DeviceSecretTicketResponse
import com.selnotro.atwork.api.sdk.auth.model.SecretTicketResult
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.api.sdk.auth.biometric.remoteQueryUserAuthSync
import com.selnotro.atwork.api.sdk.auth.biometric.remoteQueryUserSourceSecuritySync
import com.selnotro.atwork.api.sdk.auth.biometric.remotePreBindEmailSync
import com.selnotro.atwork.api.sdk.auth.biometric.remotePreBindPhoneSync
import com.selnotro.atwork.api.sdk.auth.biometric.remotePushMessageTestSync
import com.selnotro.atwork.api.sdk.auth.biometric.remoteSecurityCodeSync
import com.selnotro.atwork.api.sdk.auth.biometric.remoteVerifySecurityCodeSync
import com.selnotro.atwork.api.sdk.auth.biometric.remoteBindPhoneSync
import com.selnotro.atwork.api.sdk.auth.biometric.remoteBindEmailSync
import com.selnotro.atwork.api.sdk.auth.biometric.remoteBuildInfoSync

/**
 * Shared by both remoteBuildInfoSync overloads so they fail the same way. A failed request, a
 * response that is not a BuildInfoResponse, or a null result all reach the throw. For example, a
 * successful request carrying a different response type makes the as? cast yield null and still
 * throws.
 */
private fun parseBuildInfo(httpResult: HttpResult): BuildInfoResult {
    return (httpResult.takeIf { it.isRequestSuccess }?.resultResponse as? BuildInfoResponse)?.result
        ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}

/**
 * Returns the ticket result from a DeviceSecretTicketResponse and never returns null.
 */
fun remoteQueryUserAuthSync(context: Context): SecretTicketResult {
    val httpResult = remoteQueryUserAuthSync(context)
    // The safe cast turns a wrong response type into null rather than a ClassCastException, so it
    // is handled like a failed request.
    val resp = httpResult.takeIf { it.isRequestSuccess }?.resultResponse as? DeviceSecretTicketResponse
    return resp?.result ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}

/**
 * Same unwrap pattern, expecting a UserSourceSecurityResponse.
 */
fun remoteUserSourceSecuritySync(context: Context): UserSourceSecurityResult {
    val httpResult = remoteQueryUserSourceSecuritySync(context)
    val resp = httpResult.takeIf { it.isRequestSuccess }?.resultResponse as? UserSourceSecurityResponse
    return resp?.result ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}

/**
 * Unlike the other wrappers, this one builds its result from the response's pin value instead of
 * returning a result field.
 */
fun remotePreBindEmailSync(context: Context, request: PreBindEmailRequest): BindCredentialPinResult {
    val httpResult = remotePreBindEmailSync(context, request)
    val resp = httpResult.takeIf { it.isRequestSuccess }?.resultResponse as? BindCredentialPinResponse
    // Only a null or mistyped response throws here. Whatever getPinValue returns is wrapped as is.
    return resp?.let { BindCredentialPinResult(it.getPinValue()) }
        ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}

/**
 * Shares PhonePinResponse and PhonePinResult with remoteSecurityCodeSync, so both are unwrapped
 * identically.
 */
fun remotePreBindPhoneSync(context: Context, request: PreBindPhoneRequest): PhonePinResult {
    val httpResult = remotePreBindPhoneSync(context, request)
    val resp = httpResult.takeIf { it.isRequestSuccess }?.resultResponse as? PhonePinResponse
    return resp?.result ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}

/**
 * Returns the push-message result, or throws if the request failed or carried another response
 * type.
 */
fun remotePushMessageTestSync(context: Context): DevicePushMessageResult {
    val httpResult = remotePushMessageTestSync(context)
    val resp = httpResult.takeIf { it.isRequestSuccess }?.resultResponse as? DevicePushMessageResponse
    return resp?.result ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}

/**
 * Sends the TicketNonceRequest and expects a PhonePinResponse back.
 */
fun remoteSecurityCodeSync(context: Context, request: TicketNonceRequest): PhonePinResult {
    val httpResult = remoteSecurityCodeSync(context, request)
    val resp = httpResult.takeIf { it.isRequestSuccess }?.resultResponse as? PhonePinResponse
    return resp?.result ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}

/**
 * Throws when the request fails, the response type differs, or its result is null.
 */
fun remoteVerifySecurityCodeSync(context: Context, request: VerifySecurityCodeRequest): VerifySecurityCodeResult {
    val httpResult = remoteVerifySecurityCodeSync(context, request)
    val resp = httpResult.takeIf { it.isRequestSuccess }?.resultResponse as? VerifySecurityCodeResponse
    return resp?.result ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}

/**
 * No type check is done here: any non-null resultResponse from a successful request is returned as
 * a BasicResponseJSON.
 */
fun remoteBindPhoneSync(context: Context, request: BindPhoneRequest): BasicResponseJSON {
    val httpResult = remoteBindPhoneSync(context, request)
    return httpResult
        .takeIf { it.isRequestSuccess }
        ?.resultResponse ?: throw NetworkHttpResultErrorHandler.toException(
        httpResult
    )
}

/**
 * Mirrors remoteBindPhoneSync for email: it throws only on failure or a null resultResponse.
 */
fun remoteBindEmailSync(context: Context, request: BindEmailRequest): BasicResponseJSON {
    val httpResult = remoteBindEmailSync(context, request)
    return httpResult
        .takeIf { it.isRequestSuccess }
        ?.resultResponse ?: throw NetworkHttpResultErrorHandler.toException(
        httpResult
    )
}

/**
 * Uses the SDK call's default endpoint settings, then unwraps through parseBuildInfo.
 */
fun remoteBuildInfoSync(context: Context): BuildInfoResult {
    return parseBuildInfo(remoteBuildInfoSync(context))
}

/**
 * Passes the caller's apiUrl, domainId and secretV2ApiEnabled straight through, and shares
 * parseBuildInfo's error handling.
 */
fun remoteBuildInfoSync(
    context: Context,
    apiUrl: String,
    domainId: String,
    secretV2ApiEnabled: Boolean
): BuildInfoResult {
    return parseBuildInfo(remoteBuildInfoSync(context, apiUrl, domainId, secretV2ApiEnabled))
}
