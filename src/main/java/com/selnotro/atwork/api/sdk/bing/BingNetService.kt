package com.selnotro.atwork.api.sdk.bing

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.model.bing.Bing
import com.w6s.model.bing.BingMember

/** Bing requests to the server (calls block: run them off the main thread); each answers the bing as it now stands. */
object BingNetService {

    class BingResponse : BasicResponseJSON() {
        @SerializedName("result")
        var bing: Bing? = null
    }

    private fun url(context: Context, pattern: String, bingId: String): String =
        String.format(pattern, bingId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    fun queryBing(context: Context, bingId: String): HttpResult =
        parse(HttpURLConnectionComponent.getInstance().getHttp(url(context, UrlConstantManager.getInstance().bingUrl, bingId)))

    fun createBing(context: Context, request: Any): HttpResult = parse(
        HttpURLConnectionComponent.getInstance().postHttp(
            String.format(UrlConstantManager.getInstance().bingsUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(context)), Gson().toJson(request)
        )
    )

    fun editBing(context: Context, bingId: String, request: Any): HttpResult =
        parse(HttpURLConnectionComponent.getInstance().postHttp(url(context, UrlConstantManager.getInstance().bingUrl, bingId), Gson().toJson(request)))

    fun addMembers(context: Context, bingId: String, members: List<BingMember>): HttpResult = parse(
        HttpURLConnectionComponent.getInstance().postHttp(
            url(context, UrlConstantManager.getInstance().bingMembersUrl, bingId), Gson().toJson(mapOf("members" to members))
        )
    )

    fun urge(context: Context, bingId: String): HttpResult =
        parse(HttpURLConnectionComponent.getInstance().postHttp(url(context, UrlConstantManager.getInstance().bingUrgeUrl, bingId), "{}"))

    private fun parse(httpResult: HttpResult): HttpResult {
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BingResponse::class.java))
        }
        return httpResult
    }
}
