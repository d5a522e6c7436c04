package com.selnotro.meet.api

import android.content.Context
import com.selnotro.atwork.modules.voip.support.meet.IListener
import com.selnotro.atwork.modules.voip.support.meet.MeetListener
import com.selnotro.meet.api.model.WpMeetUser

/** The meeting server's client: asks the server for a meeting's room and token, then joins it through the meeting SDK. */
interface IWpMeetController {

    fun initController()

    /** Joins the meeting of this number (starting it when the server has it waiting); the listener gets 0, or the server's error code. */
    fun startAndJoinOrJoinOnly(context: Context, meetUser: WpMeetUser, meetingNo: String, listener: IMeetListener<Int>)

    /** Joins a call's meeting of this number; the listener hears when the server refuses the user's ticket. */
    fun joinMeeting(context: Context, meetUser: WpMeetUser, meetingNo: String, listener: IListener)

    /** Hears the conference of the meeting joined next, until it ends. */
    fun addMeetListener(listener: MeetListener)

    /** Hangs up the conference in progress. */
    fun leaveMeet(context: Context)

    /** Forgets the listeners of the meeting. */
    fun stopMeet()
}
