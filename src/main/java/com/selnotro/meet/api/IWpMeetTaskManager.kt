package com.selnotro.meet.api

import android.content.Context

/** The meeting in progress: brings its screen back. */
interface IWpMeetTaskManager {
    fun enterExistWpMeet(context: Context)
}
