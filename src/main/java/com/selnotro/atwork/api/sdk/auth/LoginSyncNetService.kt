/*
 * Synchronous HTTP helpers for login, password change, security-code delivery and credential
 * recovery. When the network call succeeds, each helper replaces the raw body on the returned
 * HttpResult with a parsed response object. The security-code and recovery calls add a header from
 * postAuthRequest, send an AES-wrapped body and decrypt the reply before parsing. The password and
 * token calls send plain Gson JSON. The HttpSync functions return the HttpResult whatever its
 * outcome, while authSync and modifyPasswordSync unwrap it and throw the exception built by
 * NetworkHttpResultErrorHandler on failure.
 */
package com.selnotro.atwork.api.sdk.auth

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.model.AuthPostJson
import com.selnotro.atwork.api.sdk.auth.model.AuthResponseJson
import com.selnotro.atwork.api.sdk.auth.model.LoginEmailSecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.model.LoginPhoneSecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.model.LoginSecurityCodeResponse
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON
import com.selnotro.atwork.api.sdk.auth.model.LoginWithSecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.model.RecoverCredentialsEmailSecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.model.RecoverCredentialsPhoneSecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.model.RecoverCredentialsRequest
import com.selnotro.atwork.api.sdk.auth.model.RecoverCredentialsSecurityCodeResponse
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.users.requestJson.ModifyPasswordJson
import com.selnotro.atwork.api.sdk.users.responseJson.ModifyPasswordResponse
import com.selnotro.atwork.api.sdk.util.doDecryptHttpResult
import com.selnotro.atwork.api.sdk.util.postAuthRequest
import com.selnotro.atwork.api.sdk.util.wrapAesEncrypt
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.google.gson.Gson

/**
 * Returns true only when the result reports request success and its response is an
 * AuthResponseJson. It never returns false, so callers detect failure by catching the thrown
 * exception.
 */
fun authSync(context: Context, autoPostJson: AuthPostJson): Boolean {
    val result = LoginSyncNetService.auth(context, autoPostJson)
    (result.takeIf { it.isRequestSuccess }?.resultResponse as? AuthResponseJson)?.apply {
        return true
    }

    throw NetworkHttpResultErrorHandler.toException(result)
}


/**
 * Unwraps modifyPasswordHttpSync: a successful request whose parsed response is a
 * ModifyPasswordResponse is returned. A network failure, a null response or a response of another
 * type falls through to the throw.
 */
fun modifyPasswordSync(ctx: Context, modifyPasswordJson: ModifyPasswordJson): ModifyPasswordResponse {
    val result: HttpResult = modifyPasswordHttpSync(ctx, modifyPasswordJson)
    result.takeIf { it.isRequestSuccess }?.apply {
        resultResponse?.let {
            (it as? ModifyPasswordResponse)?.apply {
                return this
            }
        }
    }

    throw NetworkHttpResultErrorHandler.toException(result)
}

fun modifyPasswordHttpSync(ctx: Context, modifyPasswordJson: ModifyPasswordJson): HttpResult {
    // A non-empty CUSTOM_MODIFY_API_URL overrides the default endpoint, and whichever one is
    // chosen is used as a format template.
    var uri = if (StringUtils.isEmpty(AtworkConfig.CUSTOM_MODIFY_API_URL)) {
        UrlConstantManager.getInstance().V2_modifyUserPassword()
    } else {
        AtworkConfig.CUSTOM_MODIFY_API_URL
    }

    // The template is filled in argument order, login user id first and access token second, so a
    // custom URL must expect its placeholders in that order.
    uri = String.format(uri,  LoginUserInfo.getInstance().getLoginUserId(ctx),  LoginUserInfo.getInstance().getLoginUserAccessToken(ctx))

    val httpResultTemp = HttpURLConnectionComponent.getInstance().postHttp(uri, Gson().toJson(modifyPasswordJson))
    // Only a net-successful result is parsed; otherwise the unparsed result is returned so the
    // caller's error handling can inspect it.
    if (httpResultTemp.isNetSuccess) {
        httpResultTemp.result(NetGsonHelper.fromNetJson<ModifyPasswordResponse>(httpResultTemp.result, ModifyPasswordResponse::class.java))
    }

    return httpResultTemp
}

fun requestLoginPhoneSecurityCodeHttpSync(request: LoginPhoneSecurityCodeRequest): HttpResult {
    val url = UrlConstantManager.getInstance().loginPhoneSecurityCodeUrl
    // The header is derived from the same request object that is then encrypted as the body, and
    // the request itself is also passed to postHttp.
    val header = postAuthRequest(request)
    val postContent = wrapAesEncrypt(request)

    return HttpURLConnectionComponent.getInstance().postHttp(url, postContent, request, null, header)
            .apply {
                if (isNetSuccess) {
                    // Decryption runs before parsing so that the parser reads the decrypted body
                    // rather than the encrypted one.
                    doDecryptHttpResult(this)
                    result(NetGsonHelper.fromNetJson<LoginSecurityCodeResponse>(result, LoginSecurityCodeResponse::class.java))
                }
            }
}

/**
 * Same signed, encrypted flow as the phone variant, differing only in the endpoint and request
 * type; both parse into LoginSecurityCodeResponse.
 */
fun requestLoginEmailSecurityCodeHttpSync(request: LoginEmailSecurityCodeRequest): HttpResult {
    val url = UrlConstantManager.getInstance().loginEmailSecurityCodeUrl
    val header = postAuthRequest(request)
    val postContent = wrapAesEncrypt(request)

    return HttpURLConnectionComponent.getInstance().postHttp(url, postContent, request, null, header)
            .apply {
                if (isNetSuccess) {
                    doDecryptHttpResult(this)
                    result(NetGsonHelper.fromNetJson<LoginSecurityCodeResponse>(result, LoginSecurityCodeResponse::class.java))
                }
            }
}

/**
 * Follows the same header, encrypt, decrypt and parse order as the login security-code calls, but
 * parses the reply as RecoverCredentialsSecurityCodeResponse.
 */
fun requestRecoverCredentialsPhoneSecurityCodeHttpSync(request: RecoverCredentialsPhoneSecurityCodeRequest): HttpResult {
    val url = UrlConstantManager.getInstance().recoverCredentialsPhoneSecurityCodeUrl
    val header = postAuthRequest(request)
    val postContent = wrapAesEncrypt(request)

    return HttpURLConnectionComponent.getInstance().postHttp(url, postContent, request, null, header)
            .apply {
                if (isNetSuccess) {
                    doDecryptHttpResult(this)
                    result(NetGsonHelper.fromNetJson<RecoverCredentialsSecurityCodeResponse>(result, RecoverCredentialsSecurityCodeResponse::class.java))
                }
            }
}

/**
 * Email counterpart of the phone recovery request, with the same steps and response type.
 */
fun requestRecoverCredentialsEmailSecurityCodeHttpSync(request: RecoverCredentialsEmailSecurityCodeRequest): HttpResult {
    val url = UrlConstantManager.getInstance().recoverCredentialsEmailSecurityCodeUrl
    val header = postAuthRequest(request)
    val postContent = wrapAesEncrypt(request)

    return HttpURLConnectionComponent.getInstance().postHttp(url, postContent, request, null, header)
            .apply {
                if (isNetSuccess) {
                    doDecryptHttpResult(this)
                    result(NetGsonHelper.fromNetJson<RecoverCredentialsSecurityCodeResponse>(result, RecoverCredentialsSecurityCodeResponse::class.java))
                }
            }
}

/**
 * Uses the same encrypted flow as the security-code calls, but the reply is parsed only as a
 * BasicResponseJSON.
 */
fun recoverCredentialsHttpSync(request: RecoverCredentialsRequest): HttpResult {
    val url = UrlConstantManager.getInstance().recoverCredentialsUrl
    val header = postAuthRequest(request)
    val postContent = wrapAesEncrypt(request)

    return HttpURLConnectionComponent.getInstance().postHttp(url, postContent, request, null, header)
            .apply {
                if (isNetSuccess) {
                    doDecryptHttpResult(this)
                    result(NetGsonHelper.fromNetJson<BasicResponseJSON>(result, BasicResponseJSON::class.java))
                }
            }
}

fun loginWithSecurityCodeHttpSync(request: LoginWithSecurityCodeRequest): HttpResult {
    // The token request goes to tokenUrl as plain Gson JSON with no auth header, and its reply is
    // parsed without a decryption step.
    val url = UrlConstantManager.getInstance().tokenUrl
    val postContent = Gson().toJson(request)

    return HttpURLConnectionComponent.getInstance().postHttp(url, postContent)
            .apply {
                if (isNetSuccess) {
                    result(NetGsonHelper.fromNetJson<LoginTokenResponseJSON>(result, LoginTokenResponseJSON::class.java))
                }
            }
}
