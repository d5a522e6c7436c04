/*
 * Sends the login module's authentication requests: password login, password change, security-code
 * requests, credential recovery and security-code login. The suspend forms switch to
 * Dispatchers.IO, build a request model and call a blocking SDK function. The code, recovery and
 * code-login requests throw the exception built by NetworkHttpResultErrorHandler.toException when
 * a request fails. Several requests also have a listener form that wraps the suspend call in a
 * one-value flow launched in the Context's coroutine scope, passing the value to the listener and
 * any thrown error to handleHttpError. Security-code login first runs startLoginChain and sends
 * its request only when that chain is not interrupted.
 */
package com.selnotro.atwork.modules.login.service

import android.content.Context
import android.os.Build
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.NetWorkFailListener
import com.selnotro.atwork.api.sdk.auth.updateDeviceAuthKey
import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService
import com.selnotro.atwork.api.sdk.auth.authSync
import com.selnotro.atwork.api.sdk.auth.requestLoginEmailSecurityCodeHttpSync
import com.selnotro.atwork.api.sdk.auth.requestLoginPhoneSecurityCodeHttpSync
import com.selnotro.atwork.api.sdk.auth.loginWithSecurityCodeHttpSync
import com.selnotro.atwork.api.sdk.auth.recoverCredentialsHttpSync
import com.selnotro.atwork.api.sdk.auth.requestRecoverCredentialsEmailSecurityCodeHttpSync
import com.selnotro.atwork.api.sdk.auth.requestRecoverCredentialsPhoneSecurityCodeHttpSync
import com.selnotro.atwork.api.sdk.auth.modifyPasswordSync
import com.selnotro.atwork.api.sdk.auth.model.AuthPostJson
import com.selnotro.atwork.api.sdk.auth.model.LoginEmailSecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.model.LoginPhoneSecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.model.LoginSecurityCodeResponse
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON
import com.selnotro.atwork.api.sdk.auth.model.LoginWithSecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.model.RecoverCredentialsEmailSecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.model.RecoverCredentialsPhoneSecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.model.RecoverCredentialsRequest
import com.selnotro.atwork.api.sdk.auth.model.RecoverCredentialsSecurityCodeResponse
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.requestJson.ModifyPasswordJson
import com.selnotro.atwork.api.sdk.users.responseJson.ModifyPasswordResponse
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.rom.RomUtil
import com.selnotro.atwork.infrastructure.utils.root.RootSniffer
import com.selnotro.atwork.modules.login.LoginAuthGenerator
import com.selnotro.atwork.modules.login.listener.BasicLoginNetListener
import com.selnotro.atwork.modules.login.listener.LoginNetListener
import com.selnotro.atwork.modules.login.spi.LoginFlowOwner
import com.w6s.ctxApp
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs LoginFlowOwner.loginChain for the given user to decide whether the caller's next step runs.
 * nextChain is invoked only when the chain reports no interruption. On interruption the failure
 * listener receives networkFail with code -1 and an empty message instead. Security-code login
 * passes a null password here.
 */
fun startLoginChain(
    context: Context,
    loginUsername: String,
    password: String?,
    loginNetListener: NetWorkFailListener,
    nextChain: () -> Unit
) {
    context.getCoroutineScope().launch {
        val chainResult = LoginFlowOwner.loginChain(
            context, loginUsername, password
        )

        if (!chainResult.interrupted) {
            nextChain.invoke()

        } else {
            chainResult.interruptionReason?.run {

            } ?: chainResult.interruptionReason?.run {

            }

            // For security-code login, reaching this callback means the code-login request is
            // never sent.
            loginNetListener.networkFail(NetWorkFailReason(-1, ""))

        }
    }
}

/**
 * 判断是否需要保存密码
 *
 * @return 是否需要保存密码，如果在 ENV_SETTING中 配置了DISABLE_SAVE_PASSWORD，则以此为准，否则遵循AtworkConfig中的配置
 */
fun persistencePwd(): Boolean {
    // Only the exact strings "1" and "0" override the build config: "1" disables saving and "0"
    // enables it. Any other value, such as "true", falls through to AtworkConfig.PERSISTENCE_PWD,
    // just as a missing setting does.
    val flag =
        DomainSettingsManager.getInstance()
            .getEnvSettingValueOrNull("DISABLE_SAVE_PASSWORD")
    if (flag != null) {
        if ("1" == flag) {
            return false
        } else if ("0" == flag) {
            return true
        }
    }
    return AtworkConfig.PERSISTENCE_PWD
}


/***********************************密码业务**********************************************/
fun auth(context: Context, password: String, secureCode: String?, onAuthListener: LoginAsyncNetService.OnAuthListener) {
    // The flow emits one element. Because catch sits after onEach, an exception thrown by onAuth
    // itself also goes to handleHttpError, not only a failure from the request.
    suspend {
        auth(context, password, secureCode)

    }.asFlow().onEach {
        onAuthListener.onAuth(it)

    }.catch {
        NetworkHttpResultErrorHandler.handleHttpError(it, onAuthListener)

    }.launchIn(context.getCoroutineScope())

}

/**
 * Returns authSync's result unchanged and does not check for success itself, unlike the
 * security-code requests below.
 */
suspend fun auth(context: Context, password: String, secureCode: String?) = withContext(Dispatchers.IO) {
    //手动登录认证
    val postJson = AuthPostJson()

    // originalPassword always carries the plain password, whichever branch below sets
    // clientSecret.
    postJson.originalPassword = password
    // A null or empty secure code leaves secureCode at the model's default rather than sending an
    // empty value.
    secureCode?.takeIf { !StringUtils.isEmpty(it) }?.let {
        postJson.secureCode = it
    }

    // With encryption off, the plain password is sent as clientSecret and flagged unencrypted.
    // With it on, LoginAuthGenerator derives the secret from the Context and the password.
    if (!AtworkConfig.OPEN_LOGIN_ENCRYPTION) {
        postJson.clientSecretEncrypt = false
        postJson.clientSecret = password
    } else {
        postJson.clientSecretEncrypt = true
        postJson.clientSecret = LoginAuthGenerator.generateEncryptedSecret(context, password)
    }

    authSync(context, postJson)
}


/**
 * Uses the same flow wrapping as auth, so an exception thrown inside onSuccess also reaches
 * handleHttpError.
 */
fun modifyPassword(context: Context, prePwd: String, newPwd: String, listener: BaseNetWorkListener<ModifyPasswordResponse>) {
    suspend {
        modifyPassword(context, prePwd, newPwd)

    }.asFlow().onEach {
        listener.onSuccess(it)

    }.catch {
        NetworkHttpResultErrorHandler.handleHttpError(it, listener)

    }.launchIn(context.getCoroutineScope())
}

suspend fun modifyPassword(context: Context, prePwd: String, newPwd: String) = withContext(Dispatchers.IO) {
    val requestJson = ModifyPasswordJson()

    // This branch returns early and never sets encrypt, so that field keeps ModifyPasswordJson's
    // default.
    if (!AtworkConfig.OPEN_LOGIN_ENCRYPTION) {
        requestJson.password = prePwd
        requestJson.newPassword = newPwd

        return@withContext modifyPasswordSync(context, requestJson)
    }

    // The old and new passwords are each encrypted separately with the same generator.
    requestJson.encrypt = true
    requestJson.password = LoginAuthGenerator.generateEncryptedSecret(context, prePwd)
    requestJson.newPassword = LoginAuthGenerator.generateEncryptedSecret(context, newPwd)

    modifyPasswordSync(context, requestJson)
}



/**
 * The Context is used only for the coroutine scope; the request itself needs just the phone
 * fields.
 */
fun requestLoginPhoneSecurityCode(context: Context, phone: String, phoneNation: String, captcha: String?, listener: BaseNetWorkListener<LoginSecurityCodeResponse>) {
    suspend {
        requestLoginPhoneSecurityCode(phone, phoneNation, captcha)
    }.asFlow().onEach {
        listener.onSuccess(it)
    }.catch {
        NetworkHttpResultErrorHandler.handleHttpError(it, listener)
    }.launchIn(context.getCoroutineScope())
}

suspend fun requestLoginPhoneSecurityCode(phone: String, phoneNation: String, captcha: String?) = withContext(Dispatchers.IO) {
    // A blank captcha is sent as null, so "" and "  " both behave like no captcha.
    val phoneRequest = LoginPhoneSecurityCodeRequest(phone, phoneNation, captcha = captcha?.takeIf { it.isNotBlank() })
    val result = requestLoginPhoneSecurityCodeHttpSync(phoneRequest)
    (result.takeIf { it.isRequestSuccess }?.resultResponse as? LoginSecurityCodeResponse)?.let { return@withContext it }

    // Reached both when the request failed and when it succeeded with a response that is not a
    // LoginSecurityCodeResponse, so callers never receive null.
    throw NetworkHttpResultErrorHandler.toException(result)
}


fun requestLoginEmailSecurityCode(context: Context, email: String, gateway: String?, captcha: String?, listener: BaseNetWorkListener<LoginSecurityCodeResponse>) {
    suspend {
        requestLoginEmailSecurityCode(email, gateway, captcha)

    }.asFlow().onEach {
        listener.onSuccess(it)

    }.catch {
        NetworkHttpResultErrorHandler.handleHttpError(it, listener)

    }.launchIn(context.getCoroutineScope())
}

suspend fun requestLoginEmailSecurityCode(email: String, gateway: String?, captcha: String?) = withContext(Dispatchers.IO) {
    // Gateway and captcha are normalised the same way: blank strings become null.
    val emailRequest = LoginEmailSecurityCodeRequest(
        email,
        gateway = gateway?.takeIf { it.isNotBlank() },
        captcha = captcha?.takeIf { it.isNotBlank() }
    )
    val result = requestLoginEmailSecurityCodeHttpSync(emailRequest)
    (result.takeIf { it.isRequestSuccess }?.resultResponse as? LoginSecurityCodeResponse)?.let { return@withContext it }

    throw NetworkHttpResultErrorHandler.toException(result)
}


/**
 * Follows the same success-or-throw pattern, typed as RecoverCredentialsSecurityCodeResponse. It
 * has no listener form, so callers must run it in their own coroutine and catch the exception.
 */
suspend fun requestRecoverCredentialsPhoneSecurityCode(phone: String, phoneNation: String) = withContext(Dispatchers.IO) {
    val phoneRequest = RecoverCredentialsPhoneSecurityCodeRequest(phone, phoneNation)
    val result = requestRecoverCredentialsPhoneSecurityCodeHttpSync(phoneRequest)
    (result.takeIf { it.isRequestSuccess }?.resultResponse as? RecoverCredentialsSecurityCodeResponse)?.let { return@withContext it }

    throw NetworkHttpResultErrorHandler.toException(result)
}


suspend fun requestRecoverCredentialsEmailSecurityCode(email: String) = withContext(Dispatchers.IO) {
    val emailRequest = RecoverCredentialsEmailSecurityCodeRequest(email)
    val result = requestRecoverCredentialsEmailSecurityCodeHttpSync(emailRequest)
    (result.takeIf { it.isRequestSuccess }?.resultResponse as? RecoverCredentialsSecurityCodeResponse)?.let { return@withContext it }

    throw NetworkHttpResultErrorHandler.toException(result)
}


suspend fun recoverCredentials(context: Context, pin: String, code: String, clientPrincipal: String, newPassword: String) = withContext(Dispatchers.IO) {
    // Unlike auth and modifyPassword, the new password is always encrypted here, whatever
    // OPEN_LOGIN_ENCRYPTION says.
    val pwd = LoginAuthGenerator.generateEncryptedSecret(context, newPassword)
    val recoverRequest = RecoverCredentialsRequest(pin, code, clientPrincipal, pwd)

    val result = recoverCredentialsHttpSync(recoverRequest)
    // The response is returned without a type check. Only a failed request or a null response
    // reaches the throw.
    result.takeIf { it.isRequestSuccess }?.resultResponse?.let { return@withContext it }

    throw NetworkHttpResultErrorHandler.toException(result)
}


/**
 * The phone number doubles as the username passed to the login chain and stored by
 * refreshLoginLocalInfoSync.
 */
fun loginWithPhoneSecurityCode(
    context: Context,
    phone: String,
    securityCode: String,
    pinId: String?,
    captcha: String?,
    listener: BasicLoginNetListener
) {

    val request = LoginWithSecurityCodeRequest.phone(phone, securityCode, pinId, captcha)
    loginWithSecurityCode(
        context, request, phone, listener
    )

}

fun loginWithEmailSecurityCode(
    context: Context,
    email: String,
    securityCode: String,
    pinId: String?,
    captcha: String?,
    listener: BasicLoginNetListener
) {
    // Same as the phone path, with the email address as the username.
    val request = LoginWithSecurityCodeRequest.email(email, securityCode, pinId, captcha)
    loginWithSecurityCode(
        context, request, email, listener
    )
}


/**
 * The request is built before the chain runs, but it is filled with device data and sent only
 * after the chain completes without interruption.
 */
private fun loginWithSecurityCode(
    context: Context,
    request: LoginWithSecurityCodeRequest,
    realLoginUsername: String,
    listener: BasicLoginNetListener
) {
    // a code login runs the login steps too (the on-premises edition's licence check among them)
    startLoginChain(context, realLoginUsername, null, listener) {
    suspend {
        loginWithSecurityCode(context, request, realLoginUsername)
    }.asFlow().onEach {
        // first is the token's clientId, or "" if it is null; second is the value of needInitPwd()
        // on the login token.
        listener.loginSuccess(it.first, it.second)

    }.catch {
        // Receives the failed-request exception, a failed cast of the response below and any error
        // thrown by loginSuccess.
        NetworkHttpResultErrorHandler.handleHttpError(it, listener)

    }.launchIn(context.getCoroutineScope())
    }

}


private suspend fun loginWithSecurityCode(
    context: Context,
    request: LoginWithSecurityCodeRequest,
    realLoginUsername: String
) = withContext(Dispatchers.IO) {
    fillLoginSecurityCodeRequest(context, request)

    val result = loginWithSecurityCodeHttpSync(request)
    // A failure throws here, before any local login info is refreshed or stored.
    if (!result.isRequestSuccess) throw NetworkHttpResultErrorHandler.toException(result)

    val loginService = LoginService(context)
    // The same username is passed for both name arguments, and the password is null because a code
    // login has none.
    loginService.refreshLoginLocalInfoSync(result, realLoginUsername, realLoginUsername, null)

    // This cast is unchecked: a successful result whose response is not a LoginTokenResponseJSON
    // throws ClassCastException, which the listener path hands to handleHttpError.
    val rsp = result.resultResponse as LoginTokenResponseJSON
    updateDeviceAuthKey(context)

    return@withContext with(rsp.loginToken) {
        Pair(clientId ?: "", needInitPwd())
    }
}

private fun fillLoginSecurityCodeRequest(context: Context, request: LoginWithSecurityCodeRequest) {
    // Vendor and channel id are set together and only when the ROM channel is non-empty; otherwise
    // both keep the request's defaults.
    val romChannel = RomUtil.getRomChannel()
    if (!StringUtils.isEmpty(romChannel)) {
        request.channelVendor = romChannel
        request.channelId = AppUtil.getPackageName(context)
    }

    request.productVersion = AppUtil.getVersionName(context)
    request.domainId = AtworkConfig.DOMAIN_ID
    request.devicePlatform = "Android"
    request.deviceId = AtworkConfig.getDeviceId()
    request.systemVersion = Build.VERSION.RELEASE
    request.systemModel = Build.MODEL
    request.deviceName = DeviceUtil.getShowName()
    request.deviceSystemInfo = "Android " + Build.VERSION.RELEASE
    request.channelName = AtworkConfig.APN_PUSH_CHANNEL
    request.rooted = RootSniffer.isRoot(ctxApp)

    // The key is built from the BeeWorks profile. A profile "dev" gives
    // "dev_CLIENT_ORGCODE_QUALIFIERS", which Locale.ROOT uppercases to
    // "DEV_CLIENT_ORGCODE_QUALIFIERS" regardless of the device locale. A missing setting leaves
    // clientQualifiers null.
    val configuration = String.format("%s_CLIENT_ORGCODE_QUALIFIERS", BeeWorks.getInstance().config.profile)
    request.clientQualifiers = DomainSettingsManager.getInstance().getEnvSettingValueOrNull(configuration.uppercase(Locale.ROOT))

    /**
     * PC设备在线
     */
    if (PersonalShareInfo.getInstance().isPCOnline(context)) {
        // silently is set only while a PC is online, taking the device's mute-mode flag; otherwise
        // it keeps its default.
        request.silently = PersonalShareInfo.getInstance().isDeviceOnlineMuteMode(context)
    }
}
