/*
 * Sends bing requests through the shared HTTP component and turns successful answers into typed
 * responses. Each call fills a URL pattern from UrlConstantManager with the bing id and the
 * logged-in user's access token. It then posts a Gson-made JSON body or an empty object, and
 * passes the HttpResult to parse or parseReplies. Those parse the body only on a net success and
 * hand the parsed object back on the same HttpResult. Callers therefore get a BingResponse for one
 * bing or a BingRepliesResponse for its replies.
 */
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
import com.w6s.model.bing.BingReply

/** Bing requests to the server (calls block: run them off the main thread); each answers the bing as it now stands. */
object BingNetService {

    /**
     * Parsed answer of the calls that return a single bing; bing stays null when the body has no
     * result.
     */
    class BingResponse : BasicResponseJSON() {
        @SerializedName("result")
        var bing: Bing? = null
    }

    /**
     * Parsed answer of the reply calls; the list starts empty and stays empty when the body has no
     * result field.
     */
    class BingRepliesResponse : BasicResponseJSON() {
        @SerializedName("result")
        var replies: List<BingReply> = listOf()
    }

    /** The replies the user may see, oldest first. */
    fun queryReplies(context: Context, bingId: String): HttpResult = parseReplies(
        HttpURLConnectionComponent.getInstance().getHttp(url(context, UrlConstantManager.getInstance().bingRepliesUrl, bingId))
    )

    /** The user's reply; answers the replies the user may see. */
    fun reply(context: Context, reply: BingReply): HttpResult = parseReplies(
        HttpURLConnectionComponent.getInstance().postHttp(url(context, UrlConstantManager.getInstance().bingRepliesUrl, reply.bingId), Gson().toJson(reply))
    )

    /** The user confirms, reads, stars (or unstars) or deletes the bing. */
    fun changeStatus(context: Context, bingId: String, action: String): HttpResult = parse(
        HttpURLConnectionComponent.getInstance().postHttp(
            String.format(UrlConstantManager.getInstance().bingStatusUrl, bingId, action, LoginUserInfo.getInstance().getLoginUserAccessToken(context)), "{}"
        )
    )

    /**
     * Only a net success is parsed. On failure the HttpResult goes back untouched, so the caller
     * can inspect the error.
     */
    private fun parseReplies(httpResult: HttpResult): HttpResult {
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BingRepliesResponse::class.java))
        }
        return httpResult
    }

    /**
     * The pattern's first placeholder takes the bing id and the second takes the access token, so
     * patterns passed here must keep that order.
     */
    private fun url(context: Context, pattern: String, bingId: String): String =
        String.format(pattern, bingId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    fun queryBing(context: Context, bingId: String): HttpResult =
        parse(HttpURLConnectionComponent.getInstance().getHttp(url(context, UrlConstantManager.getInstance().bingUrl, bingId)))

    /**
     * There is no bing id yet, so this URL pattern takes only the access token.
     */
    fun createBing(context: Context, request: Any): HttpResult = parse(
        HttpURLConnectionComponent.getInstance().postHttp(
            String.format(UrlConstantManager.getInstance().bingsUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(context)), Gson().toJson(request)
        )
    )

    fun editBing(context: Context, bingId: String, request: Any): HttpResult =
        parse(HttpURLConnectionComponent.getInstance().postHttp(url(context, UrlConstantManager.getInstance().bingUrl, bingId), Gson().toJson(request)))

    /**
     * The members list is wrapped in an object under the key members before it is sent.
     */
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
