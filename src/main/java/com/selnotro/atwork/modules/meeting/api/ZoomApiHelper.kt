package com.selnotro.atwork.modules.meeting.api

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.api.w6s.W6sMeetingInfo
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.runOnMainThread

/** Zoom meetings on the app's server: the invitation card it sends in the user's name. */
class ZoomApiHelper {

    /** The server sends the meeting's card (a MEETING template message) to the user or discussion the info names; a refusal is said. */
    fun sendZoomInviteMessage(context: Context, info: W6sMeetingInfo) {
        val appContext = context.applicationContext
        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            val url = String.format(UrlConstantManager.getInstance().meetingInviteMessagesUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(appContext))
            val result = HttpURLConnectionComponent.getInstance().postHttp(url, Gson().toJson(info))
            val sent = result.isNetSuccess && runCatching { JsonParser.parseString(result.result).asJsonObject.get("status").asInt == 0 }.getOrDefault(false)
            if (!sent) runOnMainThread { AtworkToast.showToast(appContext.getString(R.string.meeting_invite_send_failed)) }
        }
    }
}
