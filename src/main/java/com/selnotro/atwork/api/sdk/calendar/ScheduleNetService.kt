/*
 * Wraps the logged-in user's schedule and calendar-sharing endpoints as blocking calls that each
 * return an HttpResult. Every call fills a URL template with the access token, plus either the
 * user id (userUrl) or a schedule id. It then sends a GET or a POST through
 * HttpURLConnectionComponent and passes the result to parse. When the network call succeeded,
 * parse reads the body into the typed response for that call and stores it on the same HttpResult,
 * so callers read the answer from the object they got back.
 */
package com.selnotro.atwork.api.sdk.calendar

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/** Schedules on the server (calls block: run them off the main thread). */
object ScheduleNetService {

    /** A schedule: its times ("yyyy-MM-dd", "HH:mm"), reminder (-1: none), participants and attachments. */
    class Schedule {
        /**
         * Schedule has a no-argument constructor, so Gson runs these initialisers and any key the
         * server leaves out keeps its default here rather than becoming null.
         */
        @SerializedName("schedule_id") var scheduleId = ""
        @SerializedName("owner_id") var ownerId = ""
        @SerializedName("summary") var summary = ""
        @SerializedName("full_time") var fullTime = false
        @SerializedName("begin_date") var beginDate = ""
        @SerializedName("begin_time") var beginTime = ""
        @SerializedName("end_date") var endDate = ""
        @SerializedName("end_time") var endTime = ""
        @SerializedName("location") var location = ""
        @SerializedName("description") var description = ""
        /**
         * Counted in seconds before the start: a reminder 15 minutes ahead is 900.
         */
        @SerializedName("remind_before_seconds") var remindBeforeSeconds = -1L
        /**
         * Holds user ids of the people taking part.
         */
        @SerializedName("participants") var participants: List<String> = emptyList()
        @SerializedName("attachments") var attachments: List<SchedulesAttachmentsData> = emptyList()
    }

    class SchedulesResponse : BasicResponseJSON() {
        /**
         * The list endpoint answers an array under "result"; if the key is absent the list stays
         * empty.
         */
        @SerializedName("result") var schedules: List<Schedule> = emptyList()
    }

    class ScheduleResponse : BasicResponseJSON() {
        /**
         * Null until a body with a "result" object is parsed.
         */
        @SerializedName("result") var schedule: Schedule? = null
    }

    /** The people (user ids) the calendar is shared with, or whose calendars are shared with the user. */
    class SharesResponse : BasicResponseJSON() {
        @SerializedName("result") var userIds: List<String> = emptyList()
    }

    /**
     * The template takes the user id first and the token second, in String.format order; the share
     * calls pass other templates with the same two placeholders.
     */
    private fun userUrl(context: Context, url: String = UrlConstantManager.getInstance().userSchedulesUrl) = String.format(
        url,
        LoginUserInfo.getInstance().getLoginUserId(context),
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )

    /**
     * A GET on the user's schedules URL answers every schedule as a SchedulesResponse.
     */
    fun querySchedules(context: Context): HttpResult =
        parse(HttpURLConnectionComponent.getInstance().getHttp(userUrl(context)), SchedulesResponse::class.java)

    /**
     * This template takes the schedule id in place of the user id, then the token.
     */
    fun querySchedule(context: Context, scheduleId: String): HttpResult = parse(
        HttpURLConnectionComponent.getInstance().getHttp(
            String.format(UrlConstantManager.getInstance().scheduleUrl, scheduleId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        ), ScheduleResponse::class.java
    )

    /**
     * POSTs to the same URL the list is read from; the body is the whole Schedule as JSON under
     * its serialized names, defaults included, and the answer is one schedule.
     */
    fun createSchedule(context: Context, schedule: Schedule): HttpResult =
        parse(HttpURLConnectionComponent.getInstance().postHttp(userUrl(context), Gson().toJson(schedule)), ScheduleResponse::class.java)

    /**
     * A GET on the shares URL; shareCalendar POSTs to the same URL to replace the list.
     */
    fun queryCalendarShares(context: Context): HttpResult = parse(
        HttpURLConnectionComponent.getInstance().getHttp(userUrl(context, UrlConstantManager.getInstance().calendarSharesUrl)), SharesResponse::class.java
    )

    /** The people whose calendars are shared with the user. */
    fun querySharedCalendars(context: Context): HttpResult = parse(
        HttpURLConnectionComponent.getInstance().getHttp(userUrl(context, UrlConstantManager.getInstance().sharedCalendarsUrl)), SharesResponse::class.java
    )

    /** Shares the user's calendar with these people (none: with nobody). */
    fun shareCalendar(context: Context, userIds: List<String>): HttpResult = parse(
        HttpURLConnectionComponent.getInstance().postHttp(userUrl(context, UrlConstantManager.getInstance().calendarSharesUrl),
            Gson().toJson(mapOf("user_ids" to userIds))), SharesResponse::class.java
    )

    private fun parse(httpResult: HttpResult, type: Class<out BasicResponseJSON>): HttpResult {
        // On a network failure the HttpResult goes back untouched, so callers must check its
        // status before reading a parsed response.
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, type))
        }
        return httpResult
    }
}
