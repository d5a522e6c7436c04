package com.selnotro.zoom.api

import android.content.Context
import com.selnotro.zoom.api.model.MeetingUser

/** The Zoom meeting module's entries (served by that module when it is in the app). */
interface IMeetingMainPlugin {
    fun routeMeetingDetail(context: Context, meetingUser: MeetingUser, meetingId: String?)
}
