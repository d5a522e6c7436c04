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

    fun createChannel(context: Context, request: CreateChannelRequest): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().channelsUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, Gson().toJson(request))
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelResponse::class.java))
        }
        return httpResult
    }
}
