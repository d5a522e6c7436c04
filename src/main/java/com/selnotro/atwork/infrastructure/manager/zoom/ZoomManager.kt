package com.selnotro.atwork.infrastructure.manager.zoom

import android.content.Context
import com.selnotro.atwork.infrastructure.model.zoom.HandleMeetingInfo
import com.selnotro.atwork.infrastructure.support.ZoomConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.zoom.ZoomSdk

/** The Zoom meeting SDK: started with the configured app key and domain. */
object ZoomManager {

    fun init(context: Context, config: ZoomConfig) {
        val ok = ZoomSdk.initialize(context, config.appKey, config.domain)
        LogUtil.i("[zoom] sdk initialized: $ok")
    }

    /** Joining is the Zoom SDK's, which this build has as a stand-in without meetings: only recorded. */
    fun joinMeeting(context: Context, info: HandleMeetingInfo) {
        LogUtil.i("[zoom] join meeting ${info.meetingNo} as ${info.userName}, sdk ready: ${ZoomSdk.isInitialized()}")
    }

    fun isInitialized(context: Context): Boolean = ZoomSdk.isInitialized()
}
