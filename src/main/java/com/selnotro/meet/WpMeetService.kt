package com.selnotro.meet

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.meet.api.model.WpMeetUser
import com.selnotro.meet.api.util.WpMeetUtils
import java.net.URLEncoder

/**
 * The meeting server's API (under the meeting web page's address, "api/"): the user proves who
 * they are with their ticket. Runs on the calling thread.
 */
object WpMeetService {

    /** A meeting the server answered, or its refusal (code and message). */
    class Answer(val code: Int, val message: String?, val result: JsonObject?)

    private fun url(path: String, meetUser: WpMeetUser): String =
        WpMeetUtils.getWpMeetWebBasicUrl() + "api/" + path + "?ticket=" + URLEncoder.encode(meetUser.wpTicket ?: "", "UTF-8")

    private fun post(path: String, meetUser: WpMeetUser, body: JsonObject): Answer {
        body.addProperty("name", meetUser.mUserName)
        body.addProperty("org_id", meetUser.orgId)
        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url(path, meetUser), body.toString())
        val basic = NetworkHttpResultErrorHandler.getHttpStatusInfo(httpResult)
        if (!httpResult.isNetSuccess || basic.status != 0) {
            return Answer(if (basic.status == 0) -1 else basic.status, basic.message, null)
        }
        val result = runCatching { JsonParser.parseString(httpResult.result).asJsonObject.getAsJsonObject("result") }.getOrNull()
        return Answer(0, null, result)
    }

    /** Creates a meeting of this type with these people; the answer holds its number ("meeting_no"). */
    fun create(meetUser: WpMeetUser, type: String, subject: String?): Answer {
        val body = JsonObject()
        body.addProperty("type", type)
        body.addProperty("subject", subject)
        val participants = com.google.gson.JsonArray()
        meetUser.userSelectDataList.forEach { participants.add(it.userId) }
        body.add("participants", participants)
        return post("meetings", meetUser, body)
    }

    /** Enters the meeting: the answer holds the room, the token and the conference server ("room", "token", "server_url", "subject"). */
    fun enter(meetUser: WpMeetUser, meetingNo: String): Answer =
        post("meetings/" + URLEncoder.encode(meetingNo, "UTF-8") + "/enter", meetUser, JsonObject())

    /** The user's meetings, hosted or invited to ("meeting_no", "subject", "host", "status", "participants"); null when the server can't be had. */
    fun list(meetUser: WpMeetUser): List<JsonObject>? {
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url("meetings", meetUser))
        if (!httpResult.isNetSuccess || NetworkHttpResultErrorHandler.getHttpStatusInfo(httpResult).status != 0) return null
        return runCatching { JsonParser.parseString(httpResult.result).asJsonObject.getAsJsonArray("result").map { it.asJsonObject } }.getOrNull()
    }

    /** Leaves the meeting (a call's hang-up): an immediate meeting ends with its last person. */
    fun leave(meetUser: WpMeetUser, meetingNo: String): Answer =
        post("meetings/" + URLEncoder.encode(meetingNo, "UTF-8") + "/leave", meetUser, JsonObject())
}
