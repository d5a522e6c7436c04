package com.selnotro.atwork.api.sdk.chatroom

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/** Channels on the server (calls block: run them off the main thread). */
object ChannelNetService {

    class ChannelResponse : BasicResponseJSON() {
        @SerializedName("result") var channel: Channel? = null
    }

    /** An answer whose result is kept as JSON, read by the caller into its own type. */
    class ChannelJsonResponse : BasicResponseJSON() {
        @SerializedName("result") var result: com.google.gson.JsonElement? = null
    }

    fun createChannel(context: Context, request: CreateChannelRequest): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().channelsUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, Gson().toJson(request))
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelResponse::class.java))
        }
        return httpResult
    }

    /** GET channels/<path> (path may carry "&k=v" query parts after a "?"-less path). */
    fun get(context: Context, path: String, query: String = ""): HttpResult =
        answer(HttpURLConnectionComponent.getInstance().getHttp(url(context, path) + query))

    /** POST channels/<path> with the request as JSON. */
    fun post(context: Context, path: String, request: Any?): HttpResult =
        answer(HttpURLConnectionComponent.getInstance().postHttp(url(context, path), Gson().toJson(request ?: Any())))

    private fun url(context: Context, path: String): String =
        String.format(UrlConstantManager.getInstance().channelUrl, path, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    private fun answer(httpResult: HttpResult): HttpResult {
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelJsonResponse::class.java))
        }
        return httpResult
    }
}
