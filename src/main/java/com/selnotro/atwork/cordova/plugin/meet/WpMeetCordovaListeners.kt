package com.selnotro.atwork.cordova.plugin.meet

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.cordova.plugin.meet.model.WpMeetStartRequest
import com.selnotro.atwork.infrastructure.model.user.User
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.meet.api.IMeetListener
import com.w6s.ctxApp
import org.apache.cordova.CallbackContext
import org.json.JSONObject

/** An error with a code, as the page's error callback reads it: {"code", "message"}. */
fun CallbackContext.error(code: Int, message: String) {
    error(JSONObject().put("code", code).put("message", message))
}

fun CallbackContext.errorInvalidArguments() {
    error(-1, "invalid arguments")
}

/** The meeting created from the page: its number to the page, or the error. */
internal class WpMeetCreateMeetListener(private val plugin: WpMeetCordovaPlugin) : IMeetListener<String?> {
    override fun onResult(result: String?) {
        plugin.canEnterMeeting = true
        if (result == null) {
            plugin.mCallbackContext?.error(-1, "the meeting was not created")
        } else {
            plugin.mCallbackContext?.success(JSONObject().put("meeting_no", result))
        }
    }
}

/** The meeting joined from the page: 0 is success, another code the server's refusal. */
internal class WpMeetJoinCallback(private val progressDialogHelper: ProgressDialogHelper, private val plugin: WpMeetCordovaPlugin) : IMeetListener<Int> {
    override fun onResult(result: Int) {
        progressDialogHelper.dismiss()
        plugin.canEnterMeeting = true
        if (result == 0) plugin.mCallbackContext?.success() else plugin.mCallbackContext?.error(result, "the meeting was not joined")
    }
}

/** A voice or video call from the page: calls are not served by this build's meeting client, so the page is told so. */
internal class WpMeetStartVoipListener(private val startData: WpMeetStartRequest, private val plugin: WpMeetCordovaPlugin) : UserAsyncNetService.OnQueryUserListener {
    override fun onSuccess(loginUser: User) {
        plugin.canEnterMeeting = true
        plugin.mCallbackContext?.error(-1, ctxApp.getString(R.string.voip_no_permission))
    }

    override fun networkFail(reason: NetWorkFailReason) {
        plugin.canEnterMeeting = true
        plugin.mCallbackContext?.error(reason.errorCode, reason.errorMsg ?: "")
    }
}
