/*
 * Turns an incoming deep-link URI into a meeting join and then closes itself, using the URI's
 * "type" and "action" query parameters to choose between Umeeting, WP Meet and Zoom/bizconf flows.
 * onCreate reads those two parameters and hands the URI to one of the join methods. Each method
 * gathers the login user's details and passes them to a meeting service, plugin or web route.
 * Every path that reaches a decision ends in finishActivity, which closes the task after a short
 * delay.
 */
package com.selnotro.atwork.modules.meeting.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.manager.zoom.ZoomManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.umeeting.UmeetingJoinRequest
import com.selnotro.atwork.infrastructure.model.zoom.HandleMeetingInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.meeting.service.UmeetingReflectService
import com.selnotro.atwork.modules.meeting.service.WpMeetServiceGate
import com.selnotro.atwork.utils.actionEnterWpMeet
import com.selnotro.atwork.utils.ZoomHelper
import com.selnotro.zoom.api.IMeetingListener
import com.selnotro.zoom.api.IMeetingMainPlugin
import com.selnotro.zoom.api.model.MeetingUser
import com.xiaojinzi.component.impl.service.ServiceManager

class JoinUmeetingActivity: FragmentActivity() {

    companion object {
        /**
         * Builds an explicit intent for this activity and attaches the URI only when it is
         * non-null; an intent without data makes onCreate return before dispatching.
         */
        fun start(context: Context, uri: Uri?) {
            val intent = Intent(context, JoinUmeetingActivity::class.java)
                .apply {
                    uri?.let {
                        this.setData(it)
                    }
                }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no data URI nothing is dispatched and no close is scheduled, so the activity stays
        // open.
        val data = intent?.data ?: return

        val type = data.getQueryParameter("type")
        val action = data.getQueryParameter("action")
        // Type and action are compared ignoring case, so "type=Zoom&action=JOIN" reaches
        // joinZoomMeeting; any other pair, or a missing parameter, goes to finishActivity.
        if ("umeeting".equals(type, true) && "join".equals(action, true)) {
            joinUmeeting(data, this)
        } else if ("wp_meet".equals(type, true) && "join".equals(action, true)) {
            joinWpMeet(data, this)
        }else if (("bizconf".equals(type, true) || "zoom".equals(type, true)) && "join".equals(action, true)) {
            joinZoomMeeting(data, this)
        } else {
            finishActivity()
        }
    }

    private fun joinWpMeet(intent: Uri, context: FragmentActivity) {
        // When the gate refuses, the activity closes without reading the URI any further.
        if (!WpMeetServiceGate.allowOrNotify()){
            finishActivity()
            return
        }
        // A missing meeting_no makes the elvis expression return finishActivity(), so nothing is
        // shown or recorded.
        val meetingNo = intent.getQueryParameter("meeting_no") ?: return finishActivity()
        val currentOrg = PersonalShareInfo.getInstance().getCurrentOrg(context)
        val progressBarHelper = ProgressDialogHelper(context)
        progressBarHelper.show(false)
        // The meeting number is recorded as the current VoIP meeting before entry starts, while
        // the non-cancelable progress dialog is showing.
        CurrentVoipMeetingManager.setCurrentVoipMeeting(meetingNo)
        // currentOrg!! throws if no current organization is stored; the trailing lambda dismisses
        // the dialog and schedules the close once actionEnterWpMeet invokes it.
        actionEnterWpMeet(context, currentOrg!!, meetingNo) {
            progressBarHelper.dismiss()
            finishActivity()
        }

    }

    private fun joinZoomMeeting(intent: Uri,context: FragmentActivity) {
        // The Zoom flow needs ZoomManager to be initialized first; otherwise the activity only
        // closes.
        if (!ZoomManager.isInitialized(context)) return finishActivity()
        val view = intent.getQueryParameter("view")?.toInt()
        // An absent view, or any value other than 1, takes the join-or-detail branch; view=1 opens
        // the meeting detail through the meeting plugin instead.
        if (null == view || 1 != view){
            val conferenceId = intent.getQueryParameter("id")
            val userId = LoginUserInfo.getInstance().getLoginUserId(context)
            val userName = LoginUserInfo.getInstance().getLoginUserUserName(context)
            val intentStr = intent.toString()
            // the text after the last "url=" is passed on as the meeting url
            var tenantId = ""
            if (intentStr.contains("url=")){
                // The substring starts 4 characters past the last "url=", so a URI ending
                // "...&url=abc" yields "abc", and "url=a&x=1" yields "a&x=1".
                tenantId = intentStr.substring(intentStr.lastIndexOf("url=")+4)
            }
            // A non-empty id opens the Zoom detail page in a web view with confId appended;
            // otherwise ZoomManager joins with that id and passes the extracted text, or null when
            // none was found.
            if (!StringUtils.isEmpty(conferenceId)){
                val action = WebViewControlAction.newAction()
                    .setUrl(AtworkConfig.ZOOM_CONFIG.detailUrl +"?confId=$conferenceId")
                    .setNeedShare(false)
                    .setHideTitle(false)
                UrlRouteHelper.routeUrl(context,action)
                finishActivity()
            } else {
                ZoomManager.joinMeeting(context, HandleMeetingInfo(
                    userId,
                    userName,
                    null,
                    conferenceId,
                    null,
                    null,
                    tenantId.ifEmpty { null }
                ))
                finishActivity()
            }
        } else {
            val meetingId = intent.getQueryParameter("id")
            // The activity closes only inside the callback, after the plugin has routed to the
            // detail page for the returned meeting user.
            ZoomHelper.permissionGetMeetingUserData(context, object : IMeetingListener<MeetingUser> {
                override fun onResult(result: MeetingUser) {
                    ServiceManager.get(IMeetingMainPlugin::class.java)?.routeMeetingDetail(context, result, meetingId)
                    finishActivity()
                }
            })
        }
    }


    private fun joinUmeeting(intent: Uri, context: FragmentActivity) {
        // The service is initialized lazily, and the join runs from the init callback, so the join
        // never starts before initialization completes.
        if (!UmeetingReflectService.isInitialized()) {
            UmeetingReflectService.initialize(context, AtworkConfig.ZOOM_CONFIG) {
                doJoinUmeeting(intent, context)
            }
            return
        }
        doJoinUmeeting(intent, context)
    }

    /**
     * The meeting number comes from the "id" parameter and the display name from the login user,
     * and the close is scheduled right after the join request is handed over.
     */
    private fun doJoinUmeeting(intent: Uri, context: FragmentActivity) {
        val userName = LoginUserInfo.getInstance().getLoginUserName(context)
        val meetNo = intent.getQueryParameter("id")
        UmeetingReflectService.joinMeeting(
            UmeetingJoinRequest.newInstance()
                .setContext(context)
                .setMeetingNo(meetNo)
                .setDisplayName(userName)
        )
        finishActivity()
    }


    /**
     * The close goes through the main looper 500 ms later rather than happening at once, so
     * callers can keep running their following lines; finishAndRemoveTask also removes the task
     * from recents.
     */
    fun finishActivity() {
        Handler(Looper.getMainLooper()).postDelayed({
            finishAndRemoveTask()
        }, 500)
    }

}
