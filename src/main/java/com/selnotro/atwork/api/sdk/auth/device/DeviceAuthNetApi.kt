/*
 * Public entry points that fetch a device auth secret and unwrap it. Each one picks a request
 * flow, then either returns the parsed GetDeviceAuthSecretResult or throws the error built from
 * the HttpResult.
 */
package com.selnotro.atwork.api.sdk.auth.device

import android.content.Context

import com.selnotro.atwork.api.sdk.auth.model.GetDeviceAuthSecretResponse
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.auth.GetDeviceAuthSecretResult
import com.selnotro.atwork.infrastructure.model.auth.LocalDeviceAuthSecretData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

@Throws(Exception::class)
fun remoteGetDeviceAuthSecretSync(
    context: Context,
    localAuthSecret: LocalDeviceAuthSecretData?
): GetDeviceAuthSecretResult {

    // A logged-in user takes the single token-based GET. Otherwise the two-step signed ticket flow
    // runs against the configured API URL and domain.
    val httpResult = if (LoginUserInfo.getInstance().isLogin(context)) {
        remoteGetUserDeviceAuthSecretSync(context, localAuthSecret)
    } else {
        // This fixed literal becomes the HMAC key for both signing steps of the ticket flow.
        remoteGetDeviceAuthSecretSync(context, "i:X`boxg1p[wqoUi32IvJX@Tz9/dJy6NHGKpecxNItzb0[:r:6ce72gGei5K199", localAuthSecret)

    }
    // A failed request, a response of another type and a null result all end in the thrown
    // exception, so any returned value is non-null.
    val result = httpResult.takeIf { it.isRequestSuccess }

    return (result?.resultResponse as? GetDeviceAuthSecretResponse)?.result ?: run {
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }
}

@Throws(java.lang.Exception::class)
fun remoteGetTargetDeviceAuthSecretSync(
    context: Context,
    apiUrl: String,
    domainId: String,
    localAuthSecret: LocalDeviceAuthSecretData?
): GetDeviceAuthSecretResult {

    // Uses the same literal key and unwrap rules as above, but the caller supplies the API URL and
    // domain, and there is no login check.
    val httpResult = remoteGetTargetDeviceAuthSecretSync(
        context,
        "i:X`boxg1p[wqoUi32IvJX@Tz9/dJy6NHGKpecxNItzb0[:r:6ce72gGei5K199",
        localAuthSecret,
        apiUrl = apiUrl,
        domainId = domainId,
    )
    val result = httpResult.takeIf { it.isRequestSuccess }

    return (result?.resultResponse as? GetDeviceAuthSecretResponse)?.result ?: run {
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }
}
