/*
 * Builds the offline pull's URLs from UrlConstantManager templates and the login access token,
 * then fetches them with blocking GETs through HttpURLConnectionComponent on the calling thread.
 * The session list is parsed by hand into a QuerySessionListResponse, and each session's last
 * message goes through ChatService.parseMessage. The message page is returned as raw answer text.
 */
package com.selnotro.atwork.api.sdk.message

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.message.model.QueryMessagesOnSessionRequest
import com.selnotro.atwork.api.sdk.message.model.QuerySessionListRequest
import com.selnotro.atwork.api.sdk.message.model.QuerySessionListResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.chat.service.ChatService
import com.w6s.ctxApp

/** The offline pull's requests, on the calling thread. */
object MessageSyncNetService {

    /** The session list (resultResponse: QuerySessionListResponse, each last message parsed). */
    @JvmStatic
    fun querySessionList(request: QuerySessionListRequest): HttpResult {
        // The format arguments follow the template's order: access token, then latest message
        // time, then limit.
        val url = String.format(UrlConstantManager.getInstance().querySessionListUrl,
            LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp), request.latestMessageTime, request.limit)
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        // A failed exchange, or an answer Gson reads as null, is returned as it is. Its
        // resultResponse stays null, so isRequestSuccess is false.
        val answer = httpResult.takeIf { it.isNetSuccess }?.let { Gson().fromJson(it.result, JsonObject::class.java) } ?: return httpResult
        val response = QuerySessionListResponse()
        // A missing status becomes -1, so an answer without one is never treated as a success.
        response.status = answer.get("status")?.asInt ?: -1
        response.message = answer.get("message")?.asString
        // The result list is read only when status is 0. Otherwise only the status and message are
        // kept.
        if (response.status == 0) {
            response.result = answer.getAsJsonArray("result").map { it.asJsonObject }.map { item ->
                QuerySessionListResponse.SessionItem(item.get("conversation_id").asString,
                    ChatService.parseMessage(item.getAsJsonObject("last_message")), item.get("last_delivery_time").asLong)
            }
        }
        // The parsed answer is attached to the same exchange, so callers keep the HTTP status and
        // raw text.
        return httpResult.result(response)
    }

    /** One page of a session's messages: the answer's result is the wire messages, oldest first. */
    @JvmStatic
    fun queryMessagesOnSession(request: QueryMessagesOnSessionRequest): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().queryMessagesOnSessionUrl, request.conversationId,
            LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp), request.begin, request.end, request.limit)
        // Nothing is parsed here, so the caller reads the messages from the result text.
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }
}
