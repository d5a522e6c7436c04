/*
 * Wraps each remote auth and biometric-binding call in a one-shot coroutine flow and reports the
 * outcome through a BaseNetWorkListener callback. Every function follows the same path. A suspend
 * block runs the blocking remote*Sync call on Dispatchers.IO, and asFlow emits its single result.
 * onEach hands that result to listener.onSuccess, and catch routes any thrown error to
 * NetworkHttpResultErrorHandler.handleHttpError with the same listener. Collection is launched in
 * the scope returned by context.getCoroutineScope(), and each function returns at once without
 * handing back the Job. No state is shared between calls, so they can be issued in any order.
 */
package com.selnotro.atwork.modules.auth.service

import android.content.Context
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindCredentialPinResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindEmailRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindPhoneRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.BuildInfoResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.DevicePushMessageResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.PhonePinResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.PreBindEmailRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.PreBindPhoneRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.TicketNonceRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.UserSourceSecurityResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeResult
import com.selnotro.atwork.api.sdk.auth.model.SecretTicketResult
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.modules.auth.data.remote.remoteBindEmailSync
import com.selnotro.atwork.modules.auth.data.remote.remoteBindPhoneSync
import com.selnotro.atwork.modules.auth.data.remote.remoteBuildInfoSync
import com.selnotro.atwork.modules.auth.data.remote.remotePreBindEmailSync
import com.selnotro.atwork.modules.auth.data.remote.remotePreBindPhoneSync
import com.selnotro.atwork.modules.auth.data.remote.remotePushMessageTestSync
import com.selnotro.atwork.modules.auth.data.remote.remoteQueryUserAuthSync
import com.selnotro.atwork.modules.auth.data.remote.remoteSecurityCodeSync
import com.selnotro.atwork.modules.auth.data.remote.remoteUserSourceSecuritySync
import com.selnotro.atwork.modules.auth.data.remote.remoteVerifySecurityCodeSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Starts the user-auth query and returns immediately. The result or error reaches the listener
 * later, so callers must not expect anything to be delivered by the time this returns.
 */
fun queryUserAuth(context: Context, listener: BaseNetWorkListener<SecretTicketResult>) {
    suspend {
        // Only the network call moves to IO. Once it returns, the value goes back to the Main
        // dispatcher set by flowOn below, where onEach and catch run.
        withContext(Dispatchers.IO) { remoteQueryUserAuthSync(context) }
    }.asFlow().onEach {
        // Called at most once, because a flow built from a single suspend block either emits
        // exactly one value or fails before emitting.
        listener.onSuccess(it)
    }.catch {
        // Because catch sits after onEach, an exception thrown inside listener.onSuccess is also
        // caught here and reported to the same listener. A listener can therefore see onSuccess
        // followed by an error callback.
        NetworkHttpResultErrorHandler.handleHttpError(it, listener)
    }.flowOn(Dispatchers.Main).launchIn(context.getCoroutineScope())
}

fun userSourceSecurity(context: Context, listener: BaseNetWorkListener<UserSourceSecurityResult>) {
    suspend {
        withContext(Dispatchers.IO) { remoteUserSourceSecuritySync(context) }
    }.asFlow().onEach {
        listener.onSuccess(it)
    }.catch {
        NetworkHttpResultErrorHandler.handleHttpError(it, listener)
    }.flowOn(Dispatchers.Main).launchIn(context.getCoroutineScope())
}

/**
 * Same pipeline as queryUserAuth, but with a request argument. The request is captured by the
 * suspend block and passed to the remote call on the IO dispatcher.
 */
fun preBindPhone(context: Context, request: PreBindPhoneRequest, listener: BaseNetWorkListener<PhonePinResult>) {
    suspend {
        withContext(Dispatchers.IO) { remotePreBindPhoneSync(context, request) }
    }.asFlow().onEach {
        listener.onSuccess(it)
    }.catch {
        NetworkHttpResultErrorHandler.handleHttpError(it, listener)
    }.flowOn(Dispatchers.Main).launchIn(context.getCoroutineScope())
}

fun bindPhone(context: Context, request: BindPhoneRequest, listener: BaseNetWorkListener<BasicResponseJSON>) {
    suspend {
        withContext(Dispatchers.IO) { remoteBindPhoneSync(context, request) }
    }.asFlow().onEach {
        listener.onSuccess(it)
    }.catch {
        NetworkHttpResultErrorHandler.handleHttpError(it, listener)
    }.flowOn(Dispatchers.Main).launchIn(context.getCoroutineScope())
}

fun preBindEmail(context: Context, request: PreBindEmailRequest, listener: BaseNetWorkListener<BindCredentialPinResult>) {
    suspend {
        withContext(Dispatchers.IO) { remotePreBindEmailSync(context, request) }
    }.asFlow().onEach {
        listener.onSuccess(it)
    }.catch {
        NetworkHttpResultErrorHandler.handleHttpError(it, listener)
    }.flowOn(Dispatchers.Main).launchIn(context.getCoroutineScope())
}

fun bindEmail(context: Context, request: BindEmailRequest, listener: BaseNetWorkListener<BasicResponseJSON>) {
    suspend {
        withContext(Dispatchers.IO) { remoteBindEmailSync(context, request) }
    }.asFlow().onEach {
        listener.onSuccess(it)
    }.catch {
        NetworkHttpResultErrorHandler.handleHttpError(it, listener)
    }.flowOn(Dispatchers.Main).launchIn(context.getCoroutineScope())
}

fun securityCode(context: Context, request: TicketNonceRequest, listener: BaseNetWorkListener<PhonePinResult>) {
    suspend {
        withContext(Dispatchers.IO) { remoteSecurityCodeSync(context, request) }
    }.asFlow().onEach {
        listener.onSuccess(it)
    }.catch {
        NetworkHttpResultErrorHandler.handleHttpError(it, listener)
    }.flowOn(Dispatchers.Main).launchIn(context.getCoroutineScope())
}

fun verifySecurityCode(
    context: Context,
    request: VerifySecurityCodeRequest,
    listener: BaseNetWorkListener<VerifySecurityCodeResult>
) {
    suspend {
        withContext(Dispatchers.IO) { remoteVerifySecurityCodeSync(context, request) }
    }.asFlow().onEach {
        listener.onSuccess(it)
    }.catch {
        NetworkHttpResultErrorHandler.handleHttpError(it, listener)
    }.flowOn(Dispatchers.Main).launchIn(context.getCoroutineScope())
}

fun buildInfo(context: Context, listener: BaseNetWorkListener<BuildInfoResult>) {
    suspend {
        withContext(Dispatchers.IO) { remoteBuildInfoSync(context) }
    }.asFlow().onEach {
        listener.onSuccess(it)
    }.catch {
        NetworkHttpResultErrorHandler.handleHttpError(it, listener)
    }.flowOn(Dispatchers.Main).launchIn(context.getCoroutineScope())
}

/**
 * Overload of buildInfo that passes apiUrl, domainId and secretV2ApiEnabled straight to
 * remoteBuildInfoSync instead of using the context-only variant. The flow wiring is otherwise
 * identical.
 */
fun buildInfo(
    context: Context,
    apiUrl: String,
    domainId: String,
    secretV2ApiEnabled: Boolean,
    listener: BaseNetWorkListener<BuildInfoResult>
) {
    suspend {
        withContext(Dispatchers.IO) { remoteBuildInfoSync(context, apiUrl, domainId, secretV2ApiEnabled) }
    }.asFlow().onEach { listener.onSuccess(it) }.catch {
        NetworkHttpResultErrorHandler.handleHttpError(it, listener)
    }.flowOn(Dispatchers.Main).launchIn(context.getCoroutineScope())
}

/**
 * The listener is declared with an in-projection, so a listener typed for a supertype of
 * DevicePushMessageResult is accepted here.
 */
fun pushMessageTest(context: Context, listener: BaseNetWorkListener<in DevicePushMessageResult>) {
    suspend {
        withContext(Dispatchers.IO) { remotePushMessageTestSync(context) }
    }.asFlow().onEach {
        listener.onSuccess(it)
    }.catch {
        NetworkHttpResultErrorHandler.handleHttpError(it, listener)
    }.flowOn(Dispatchers.Main).launchIn(context.getCoroutineScope())
}
