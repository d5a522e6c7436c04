/*
 * Builds the meeting health-check address from the API base URL and the login token, sends it on
 * the calling thread, and puts the parsed reply on the same result it returns.
 */
package com.selnotro.atwork.modules.setting.api

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil

/** The diagnosis requests of the system diagnosis. */
object DiagnosisSyncNetService {

    /** The meeting server's health per organisation (`GET meet/health-check`). */
    fun meetHealthCheck(context: Context?): HttpResult {
        // The access token travels in the query string.
        val url = UrlConstantManager.getInstance().verifyW6sApiUrl() + "meet/health-check?access_token=" +
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        // Only a reply that came back over the network is parsed; otherwise the result is returned
        // as it came.
        if (httpResult.isNetSuccess) {
            // Stores the body parsed as BasicResponseJSON on the result, where callers read it.
            httpResult.result(JsonUtil.fromJson(httpResult.result, BasicResponseJSON::class.java))
        }
        return httpResult
    }
}
