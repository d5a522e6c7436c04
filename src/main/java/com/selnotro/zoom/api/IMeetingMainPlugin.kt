package com.selnotro.zoom.api

import android.content.Context
import com.selnotro.zoom.api.model.MeetingUser
import com.selnotro.zoom.api.model.ParticipantsData
import com.selnotro.zoom.api.model.response.ResponseMeetingInfo

/** The Zoom meeting module's entries (served by that module when it is in the app). */
interface IMeetingMainPlugin {
    fun routeMeetingDetail(context: Context, meetingUser: MeetingUser, meetingId: String?)

    /** The meeting of this number as the meeting service has it; null when it has none. */
    fun getExternalMeetingInfoByNo(context: Context, meetingNo: String, listener: IMeetingListener<ResponseMeetingInfo?>)

    /** Adds these people to the meeting; tells whether the meeting service took them. */
    fun meetingPartAdd(context: Context, meetingUser: MeetingUser, type: Int, meetingId: String, participants: List<ParticipantsData>, listener: IMeetingListener<Boolean>)
}
