package com.selnotro.atwork.modules.voip.support.meet

import android.content.Context
import com.selnotro.meet.api.model.WpMeetUser

/** The user as the meeting server knows them (name, user id, ticket, organisation). */
typealias WpMeetUserData = WpMeetUser

/** The conference of a call's meeting: activated (joined), a participant left, expired (over). */
open class MeetListener {
    open fun onConferenceActivated(context: Context?) {}

    open fun onConferenceParticipantLeft(context: Context?) {}

    open fun onConferenceExpired(context: Context?) {}
}

/** A call's join: the meeting server refused the user's ticket. */
interface IListener {
    fun onTokenInvalid()
}
