package com.selnotro.meet.api

import android.content.Context
import com.selnotro.meet.api.model.WpMeetUser

/** The meeting module's entries that other parts reach through the router. */
interface MeetRouter {

    /** Creates a meeting of this type on the meeting server with the user's chosen participants and joins it; the listener gets the meeting number, null when it failed. */
    fun createMeet(context: Context, type: String, meetUser: WpMeetUser, listener: IMeetListener<String?>)
}
