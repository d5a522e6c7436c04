/*
 * Reads and saves the logged-in user's work-status replies. Both calls use one URL built from the
 * login user id and access token: queryReplies sends a GET to it, and saveReply POSTs the reply as
 * Gson JSON. Either way, parse reads a successful answer as a RepliesResponse, so a save's answer
 * is read as the same list type.
 */
package com.selnotro.atwork.api.sdk.workStatus

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.workStatus.ui.model.DisplayWorkStatusReply

/** The logged-in user's work-status replies on the server (calls block: run them off the main thread). */
object WorkStatusNetService {

    /**
     * replies starts empty and stays empty when the answer has no "result".
     */
    class RepliesResponse : BasicResponseJSON() {
        @SerializedName("result")
        var replies: List<DisplayWorkStatusReply> = emptyList()
    }

    /**
     * Built anew on each call, so the current login's id and token are used.
     */
    private fun url(context: Context): String = String.format(
        UrlConstantManager.getInstance().userWorkStatusRepliesUrl,
        LoginUserInfo.getInstance().getLoginUserId(context),
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )

    fun queryReplies(context: Context): HttpResult = parse(HttpURLConnectionComponent.getInstance().getHttp(url(context)))

    /** Adds the reply (index -1) or puts it in place of the one at its index. */
    fun saveReply(context: Context, reply: DisplayWorkStatusReply): HttpResult =
        parse(HttpURLConnectionComponent.getInstance().postHttp(url(context), Gson().toJson(reply)))

    /**
     * Only a network-level success is parsed; a blank or malformed body becomes null through
     * NetGsonHelper.
     */
    private fun parse(httpResult: HttpResult): HttpResult {
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, RepliesResponse::class.java))
        }
        return httpResult
    }
}
