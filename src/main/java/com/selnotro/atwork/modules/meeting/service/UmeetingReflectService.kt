package com.selnotro.atwork.modules.meeting.service

import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.umeeting.UmeetingJoinRequest
import com.selnotro.atwork.infrastructure.support.ZoomConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * The umeeting SDK, reached by reflection because a build may leave it out: when its class is
 * missing, initialising tells the user the meeting service is not available and joins nothing.
 */
object UmeetingReflectService {

    private const val SDK_CLASS = "com.umeeting.sdk.UmeetingSdk"

    private var sdk: Class<*>? = null

    fun isInitialized(): Boolean = sdk != null

    fun initialize(context: Context, config: ZoomConfig, onInitialized: () -> Unit) {
        sdk = runCatching { Class.forName(SDK_CLASS) }.getOrNull()
        if (sdk == null) {
            LogUtil.i("[umeeting] sdk not in this build")
            AtworkToast.showResToast(R.string.wp_meet_service_not_installed_tip)
            return
        }
        sdk!!.getMethod("initialize", Context::class.java, String::class.java, String::class.java).invoke(null, context, config.appKey, config.domain)
        onInitialized()
    }

    fun joinMeeting(request: UmeetingJoinRequest) {
        sdk?.getMethod("joinMeeting", Context::class.java, String::class.java, String::class.java)
            ?.invoke(null, request.context, request.meetingNo, request.displayName)
    }
}
