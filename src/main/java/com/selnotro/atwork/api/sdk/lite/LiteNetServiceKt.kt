/*
 * Performs network calls for environment info and log upload. Each *Sync function makes a blocking
 * request through HttpURLConnectionComponent and, when the transport succeeds, stores a parsed
 * response object on the same HttpResult. The suspend wrappers run their Sync call on
 * Dispatchers.IO and either return that object or throw the exception
 * NetworkHttpResultErrorHandler builds from the HttpResult. The advanced query also signs the URL,
 * may add a client IP header and decrypts the body before parsing. JvmName fixes the Java class
 * name as LiteNetServiceKt.
 */
@file:JvmName("LiteNetServiceKt")

package com.selnotro.atwork.api.sdk.lite

import android.content.Context

import com.velbevan.ktx.string.isNotNullAndEmpty
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.lite.model.reqeust.LiteLogRequest
import com.selnotro.atwork.api.sdk.lite.model.response.QueryAdvancedEnvInfoResponse
import com.selnotro.atwork.api.sdk.lite.model.response.QuerySimpleEnvInfoResponse
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.doDecryptHttpResult
import com.selnotro.atwork.api.sdk.util.urlAuthByGetRequest
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun querySimpleEnvInfoSuspend(baseApi: String): QuerySimpleEnvInfoResponse = withContext(Dispatchers.IO){
    val httpResult = querySimpleEnvInfoSync(baseApi)
    // The parsed object is returned only when isRequestSuccess holds and the response has the
    // expected type; in every other case the whole HttpResult is turned into the thrown exception.
    val result = if (httpResult.isRequestSuccess) httpResult else null

    return@withContext result?.resultResponse as? QuerySimpleEnvInfoResponse
        ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}
fun querySimpleEnvInfoSync(baseApi: String):HttpResult {
    // Dropping a trailing slash keeps the formatted URL free of a doubled slash when the base ends
    // in "/".
    val uniformParameterizationApi = baseApi.removeSuffix("/")
    val url = UrlConstantManager.getInstance().queryEnvInfoUrl
    val queryEnvInfoUrl = String.format(url, uniformParameterizationApi)

    val result = HttpURLConnectionComponent.getInstance()
        .getHttp(queryEnvInfoUrl)


    // Parsing runs only on network success; otherwise the HttpResult is returned with its error
    // state untouched.
    if (result.isNetSuccess) {
        result.result(NetGsonHelper.fromNetJson<QuerySimpleEnvInfoResponse>(
            result.result,
            QuerySimpleEnvInfoResponse::class.java))
    }

    return result
}


suspend fun queryAdvancedEnvInfoSuspend(baseApi: String): QueryAdvancedEnvInfoResponse = withContext(Dispatchers.IO){
    val httpResult = queryAdvancedEnvInfoSync(baseApi)
    val result = if (httpResult.isRequestSuccess) httpResult else null

    return@withContext result?.resultResponse as? QueryAdvancedEnvInfoResponse
        ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}

fun queryAdvancedEnvInfoSync(baseApi: String):HttpResult {
    val urlManager = UrlConstantManager.getInstance()
    val queryEnvInfoUrl = UrlConstantManager.getInstance().queryEnvInfoUrl
    val url = String.format(queryEnvInfoUrl, baseApi)
    // Here the base is not trimmed, and the formatted URL is converted by v1ConvertTov2Api before
    // it is signed.
    val requestUrl: String = urlManager.v1ConvertTov2Api(url)

    // If urlAuthByGetRequest returns null, header stays null, no client IP is added and the
    // request is sent without extra headers.
    val header = urlAuthByGetRequest(requestUrl)?.toMutableMap()
    val clientIp = NetworkStatusUtil.getIpAddressPriorPublicNetwork()
    if(clientIp.isNotNullAndEmpty() && header != null) {
        header["x-wp-client-ip"] = clientIp
    }

    val result = HttpURLConnectionComponent
        .getInstance().getHttp(requestUrl, null, header)

    if (result.isNetSuccess) {
        // The body goes through doDecryptHttpResult before parsing, so the JSON parser receives
        // decrypted content.
        doDecryptHttpResult(result)
        result.result(NetGsonHelper.fromNetJson<QueryAdvancedEnvInfoResponse>(
            result.result,
            QueryAdvancedEnvInfoResponse::class.java))
    }

    return result
}

fun submitLiteLogSync(context: Context, request: LiteLogRequest):HttpResult {
    val submitLiteLogUrl = UrlConstantManager.getInstance().submitLiteLogUrl
    // The access token is formatted into the URL itself, while the domain and device id travel as
    // headers.
    val url = String.format(submitLiteLogUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val header = HashMap<String, String?>()
    header["X-WP-DOMAIN"] = AtworkConfig.DOMAIN_ID
    header["X-WP-DEVICE-ID"] = AtworkConfig.DEVICE_ID


    // The request object is sent as a JSON body; on network success the reply is parsed as a
    // BasicResponseJSON.
    val result = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request), null, header)

    if (result.isNetSuccess) {
        result.result(NetGsonHelper.fromNetJson<BasicResponseJSON>(
            result.result,
            BasicResponseJSON::class.java))
    }

    return result
}
