package com.selnotro.meet.api

import android.content.Context
import com.selnotro.meet.api.model.WpMeetUser

/** The meeting server's client: asks the server for a meeting's room and token, then joins it through the meeting SDK. */
interface IWpMeetController {

    fun initController()

    /** Joins the meeting of this number (starting it when the server has it waiting); the listener gets 0, or the server's error code. */
    fun startAndJoinOrJoinOnly(context: Context, meetUser: WpMeetUser, meetingNo: String, listener: IMeetListener<Int>)
}
