/*
 * Binds a schedule reminder notice. getSchedulesNotifyMessageFromJson lets Gson build the object
 * straight from the "body" map, matching each field by its SerializedName key, and only then fills
 * the shared header from the whole map. toJsonString serialises the whole object back with Gson.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage

/** The server's reminder of a schedule (body type SCHEDULES): the schedule and how long before it starts. */
class SchedulesNotifyMessage : NotifyPostMessage() {

    @SerializedName("schedule_id")
    var ownerScheduleId = ""

    @SerializedName("summary")
    var scheduleSummary = ""

    @SerializedName("full_time")
    var scheduleFullTime = false

    @SerializedName("begin_date")
    var scheduleBeginDate = ""

    @SerializedName("begin_time")
    var scheduleBeginTime = ""

    @SerializedName("end_date")
    var scheduleEndDate = ""

    @SerializedName("end_time")
    var scheduleEndTime = ""

    @SerializedName("location")
    var scheduleLocation = ""

    @SerializedName("description")
    var scheduleDescription = ""

    @SerializedName("notice_date")
    var schedulesNoticeDate = ""

    @SerializedName("reminder")
    var reminder = Reminder()

    class Reminder {
        @SerializedName("remind_before_seconds")
        var remindBeforeSeconds = 0L
    }

    /** The body as JSON (kept while the notice waits to be seen). */
    fun toJsonString(): String = Gson().toJson(this)

    companion object {
        const val BODY_TYPE = "SCHEDULES"

        @JvmStatic
        fun getSchedulesNotifyMessageFromJson(map: Map<String, Any>): SchedulesNotifyMessage {
            val gson = Gson()
            // Keys missing from the body keep their Kotlin defaults, because Gson can call the
            // no-argument constructor this class has; the nested "reminder" is bound to Reminder
            // the same way.
            val message = gson.fromJson(gson.toJsonTree(map["body"]), SchedulesNotifyMessage::class.java)
            message.initPostTypeMessageValue(map)
            return message
        }
    }
}
