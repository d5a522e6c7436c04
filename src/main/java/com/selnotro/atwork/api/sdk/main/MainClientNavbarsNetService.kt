/*
 * Loads and saves the main navigation tabs. queryMainClientNavbarsSync fills the navbars URL with
 * the configured domain id and the token, sends a GET, and parses a successful body as
 * MainTabDataResponse. The Flow variant makes that call when collected, stores the tabs through
 * MainTabsShareInfo and then emits them once. setUserNavbarsSync posts the user's tab order to a
 * per-user URL and parses the answer with the same response type.
 */
package com.selnotro.atwork.api.sdk.main

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.main.MainTabData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.MainTabsShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MainTabDataResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: MainTabData? = null
}

/**
 * The server's tabs for the logged-in user, kept on the device (MainTabsShareInfo) before they are
 * emitted; a failed request throws.
 */
fun queryMainClientNavbarsFlow(context: Context): Flow<MainTabData> = flow {
    val httpResult = queryMainClientNavbarsSync(context)
    // The safe cast gives null when resultResponse holds no MainTabDataResponse, for example when
    // parse skipped a failed network call.
    val data = (httpResult.resultResponse as? MainTabDataResponse)?.result
    // A successful request whose result is null also throws, so collectors never receive null.
    if (!httpResult.isRequestSuccess || data == null) {
        // Throwing inside the flow builder ends the flow and passes the error to the collector.
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }
    // The tabs are stored before they are emitted, so the saved copy is already current when a
    // collector sees them.
    MainTabsShareInfo.setMainTabsData(context, data)
    emit(data)
}

/**
 * Blocks the calling thread for the whole request.
 */
fun queryMainClientNavbarsSync(context: Context): HttpResult {
    val url = String.format(UrlConstantManager.getInstance().mainClientNavbarsUrl,
        AtworkConfig.DOMAIN_ID, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
    return parse(httpResult)
}

/** Sends the order the user gave the tabs (a MainTabData JSON). */
fun setUserNavbarsSync(context: Context, userId: String, json: String): HttpResult {
    val url = String.format(UrlConstantManager.getInstance().userNavbarsUrl,
        userId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
    // The JSON is posted as given, and the answer goes through the same parse as the query.
    return parse(HttpURLConnectionComponent.getInstance().postHttp(url, json))
}

private fun parse(httpResult: HttpResult): HttpResult {
    // Only a successful network call is parsed; otherwise the raw HttpResult is returned for
    // callers to check.
    if (httpResult.isNetSuccess) {
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, MainTabDataResponse::class.java))
    }
    return httpResult
}
