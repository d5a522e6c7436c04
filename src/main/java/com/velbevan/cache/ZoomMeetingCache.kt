package com.velbevan.cache

import com.selnotro.zoom.api.model.response.ResponseMeetingInfo
import java.util.concurrent.ConcurrentHashMap

/** The Zoom meetings the meeting service answered in this run, by meeting number. */
class ZoomMeetingCache private constructor() {

    private val meetings = ConcurrentHashMap<String, ResponseMeetingInfo>()

    fun getMeetingCache(meetingNo: String): ResponseMeetingInfo? = meetings[meetingNo]

    fun setMeetingCache(meetingNo: String, info: ResponseMeetingInfo) {
        meetings[meetingNo] = info
    }

    companion object {
        private val INSTANCE = ZoomMeetingCache()

        @JvmStatic
        fun getInstance(): ZoomMeetingCache = INSTANCE
    }
}
