package com.selnotro.atwork.utils

import android.content.Context
import com.selnotro.meet.api.IMeetListener
import com.selnotro.meet.api.model.WpMeetUser

/** The user's meeting data for the call controllers, told as data or as an error. */
object WpMeetHelper {

    interface Callback {
        fun onUserData(wpMeetUserData: WpMeetUser)

        fun onError(error: Throwable?)
    }

    /** The user's meeting data; a user or ticket that could not be had is an error. */
    fun getMeetUserData(context: Context, orgCode: String, callback: Callback) {
        com.selnotro.atwork.utils.getMeetUserData(context, orgCode, IMeetListener { meetUser ->
            if (meetUser.userId.isNullOrEmpty() || meetUser.wpTicket.isNullOrEmpty()) callback.onError(null) else callback.onUserData(meetUser)
        })
    }
}
