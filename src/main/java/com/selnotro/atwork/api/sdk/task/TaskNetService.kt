/*
 * Sends the task calls to the server and reads each answer into a typed response. Every public
 * call fills a URL format string from UrlConstantManager with ids and the login token. It sends a
 * GET or a Gson JSON body through HttpURLConnectionComponent, then hands the HttpResult to parse.
 * parse reads the body as a TaskResponse or ParticipantsResponse only when the exchange succeeded
 * at the network level. The same HttpResult object goes back, so callers check isNetSuccess before
 * reading what was parsed.
 */
package com.selnotro.atwork.api.sdk.task

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRequest
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/** Tasks on the server (calls block: run them off the main thread). */
object TaskNetService {

    /**
     * The answer to creating or querying a task: its "result" object read as a Task, left null
     * when the answer has none.
     */
    class TaskResponse : BasicResponseJSON() {
        @SerializedName("result") var task: Task? = null
    }

    /** The people a member change added or took out. */
    class ParticipantsResponse : BasicResponseJSON() {
        /**
         * Starts as an empty list and stays empty when the answer carries no "result".
         */
        @SerializedName("result") var participants: ArrayList<TaskParticipants> = arrayListOf()
    }

    /**
     * Looked up from LoginUserInfo on every call rather than held here.
     */
    private fun token(context: Context) = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    /**
     * The user's tasks URL is filled with the login user's id and then the token.
     */
    fun createTask(context: Context, request: PostTaskRequest): HttpResult = parse(
        HttpURLConnectionComponent.getInstance().postHttp(
            String.format(UrlConstantManager.getInstance().userTasksUrl, LoginUserInfo.getInstance().getLoginUserId(context), token(context)),
            Gson().toJson(request)
        ), TaskResponse::class.java
    )

    /**
     * A GET whose URL carries the task id and token; the answer is parsed as a TaskResponse, as
     * createTask's is.
     */
    fun queryTask(context: Context, todoId: String): HttpResult = parse(
        HttpURLConnectionComponent.getInstance().getHttp(String.format(UrlConstantManager.getInstance().taskUrl, todoId, token(context))),
        TaskResponse::class.java
    )

    /** role: assignees, followers or collaborators; body: the people, as the request that asks for them. */
    fun addMembers(context: Context, todoId: String, role: String, body: Any): HttpResult = parse(
        HttpURLConnectionComponent.getInstance().postHttp(
            String.format(UrlConstantManager.getInstance().taskMembersUrl, todoId, role, token(context)), Gson().toJson(body)
        ), ParticipantsResponse::class.java
    )

    /**
     * Uses the same members URL as addMembers with "/remove" appended to the role segment, so role
     * "followers" becomes "followers/remove"; it is still a POST, with the body serialized by Gson
     * as given.
     */
    fun removeMembers(context: Context, todoId: String, role: String, body: Any): HttpResult = parse(
        HttpURLConnectionComponent.getInstance().postHttp(
            String.format(UrlConstantManager.getInstance().taskMembersUrl, todoId, "$role/remove", token(context)), Gson().toJson(body)
        ), ParticipantsResponse::class.java
    )

    /**
     * A failed exchange goes back untouched, so its error stays for the caller; a blank or
     * malformed body parses to null through NetGsonHelper.
     */
    private fun parse(httpResult: HttpResult, type: Class<out BasicResponseJSON>): HttpResult {
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, type))
        }
        return httpResult
    }
}
