/*
 * Opens the configured Zoom meeting page in the in-app web view, and builds the MeetingUser that
 * the Zoom module sends to its meeting service. The user's id and name come from the login store,
 * and the tenant id is passed in. The ticket for that tenant is fetched asynchronously. The
 * listener then gets the user with the ticket set, or the same user without one when the network
 * fails. The permission-gated entry uses the current organisation as the tenant.
 */
package com.selnotro.atwork.utils

import android.app.Activity
import android.content.Context
import com.selnotro.atwork.api.sdk.app.GetUserTicketListener
import com.selnotro.atwork.api.sdk.app.TicketAsyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.meet.api.IMeetListener
import com.selnotro.zoom.api.IMeetingListener
import com.selnotro.zoom.api.model.MeetingUser
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.velbevan.workplus.ui.component.AtworkToast

/** Zoom meetings: the configured meeting page. */
object ZoomHelper {

    @JvmStatic
    fun jumpToMeeting(activity: Activity) {
        // An unset or empty detail URL gets a toast and returns, so no web page opens.
        val url = AtworkConfig.ZOOM_CONFIG.detailUrl
        if (url.isNullOrEmpty()) {
            AtworkToast.showResToast(R.string.zoom_meeting_not_configured)
            return
        }
        activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.newAction().setUrl(url).setTitle(activity.getString(R.string.video_meeting))))
    }

    /** After the camera and microphone are granted: the user with a ticket for the current organisation (an empty user when refused). */
    @JvmStatic
    fun permissionGetMeetingUserData(context: Context, listener: IMeetingListener<MeetingUser>) {
        // A missing current organisation goes on as an empty tenant id and is still sent to the
        // ticket request.
        permissionListener(context, IMeetListener { granted ->
            if (granted) getMeetingUserData(context, PersonalShareInfo.getInstance().getCurrentOrg(context) ?: "", listener)
            else listener.onResult(MeetingUser())
        })
    }

    /** The user with a ticket for this tenant; without a ticket, the user without one. */
    @JvmStatic
    fun getMeetingUserData(context: Context, tenantId: String, listener: IMeetingListener<MeetingUser>) {
        // The user is built before the request so that both outcomes answer with the same id, name
        // and tenant; only the ticket differs.
        val user = MeetingUser().apply {
            userId = LoginUserInfo.getInstance().getLoginUserId(context)
            userName = LoginUserInfo.getInstance().getLoginUserName(context)
            this.tenantId = tenantId
        }
        TicketAsyncNetService.getUserTicket(context, tenantId, null, object : GetUserTicketListener {
            override fun getUserTicketSuccess(userTicket: String) = listener.onResult(user.apply { ticket = userTicket })

            // A failed ticket request still answers, so the caller is not left waiting. The ticket
            // stays null, and ZoomMeetingController's url() then sends it as an empty ticket
            // parameter.
            override fun networkFail(reason: NetWorkFailReason) = listener.onResult(user)
        })
    }
}
