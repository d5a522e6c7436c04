/*
 * Handles the "join" and "start" Cordova actions from web pages, to enter an existing meeting or
 * create a new one. execute drops rapid repeat calls and checks that the meeting service is
 * available. It then sets canEnterMeeting to false, which acts as a lock while one request is in
 * flight. Every error path releases that lock. Paths that hand off to a listener leave it held.
 * Start either looks up the login user for a VoIP call or builds a meeting from the listed
 * participants. Join parses a meeting number, then enters that meeting, re-enters the current one,
 * or reports a busy error.
 */
package com.selnotro.atwork.cordova.plugin.meet

import android.text.TextUtils

import com.velbevan.workplus.api.w6s.UserSelectData
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.meet.model.WpMeetJoinRequest
import com.selnotro.atwork.cordova.plugin.meet.model.WpMeetStartRequest
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.voip.CallParams
import com.selnotro.atwork.infrastructure.model.voip.CurrentVoipMeeting
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.meeting.service.WpMeetServiceGate
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.actionEnterWpMeet
import com.selnotro.atwork.utils.getMeetUserData
import com.selnotro.meet.api.IMeetListener
import com.selnotro.meet.api.IWpMeetTaskManager
import com.selnotro.meet.api.MeetRouter
import com.selnotro.meet.api.model.WpMeetUser
import com.w6s.ctxApp
import com.xiaojinzi.component.impl.Router
import com.xiaojinzi.component.impl.service.ServiceManager

import java.util.Locale

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

class WpMeetCordovaPlugin : CordovaPlugin() {

    /**
     * Kept in a field because the result of start and join can arrive after execute has returned.
     * Internal visibility lets classes in the same module that are given this plugin use it.
     */
    internal var mCallbackContext: CallbackContext? = null

    /**
     * Lock against overlapping requests; true means a new join or start may begin.
     */
    internal var canEnterMeeting: Boolean = true

    override fun execute(action: String, args: String, callbackContext: CallbackContext?): Boolean {
        // A call within 500 ms of the previous trigger is reported as handled but does nothing and
        // sends no callback.
        if (CommonUtil.isFastTrigger(500)) {
            return true
        }

        val meetingActions = setOf("join", "start")
        // Only join and start need the meeting service; other actions skip this check.
        if (action in meetingActions && !WpMeetServiceGate.allowOrNotify()) {
            callbackContext?.error(ctxApp.getString(R.string.wp_meet_service_not_installed_tip))
            return true
        }

        // While a request is in flight, further calls are swallowed without a callback. The lock
        // is taken before dispatching.
        if (!canEnterMeeting) {
            return true
        }
        canEnterMeeting = false

        mCallbackContext = callbackContext
        if ("join" == action) {
            joinWpMeet(args)
            return true
        } else if ("start" == action) {
            // Starting is refused with error code -2 while a VoIP call is being handled or the
            // system phone is in a call.
            if (CurrentVoipMeetingManager.isVoipHandlingCall() || AtworkUtil.isSystemCalling()) {
                canEnterMeeting = true
                mCallbackContext?.error(-2, "当前正在会议中")
                return true
            } else {
                startWpMeet(args)
                return true
            }
        }

        // Unknown action: release the lock and return false, which Cordova treats as an
        // unrecognized action.
        canEnterMeeting = true
        return false
    }

    private fun startWpMeet(args: String) {
        if (VoipHelper.voipIllegal()) {
            canEnterMeeting = true
            mCallbackContext?.error(ctxApp.getString(R.string.voip_no_permission))
            return
        }

        val startData = NetGsonHelper.fromCordovaJson(
            args,
            WpMeetStartRequest::class.java
        )

        // Unparseable JSON gives null here, which is reported as invalid arguments.
        if (startData == null) {
            canEnterMeeting = true
            mCallbackContext?.errorInvalidArguments()
            return
        } else {
            when (startData.type) {
                "voip" -> {
                    // The listener receives the request and this plugin, and the lookup result
                    // goes to it. The lock stays held here.
                    ApplicationHelper.getLoginUser(WpMeetStartVoipListener(startData, this))
                }
                "meeting" -> {
                    getMeetUserData(
                        cordova.activity,
                        PersonalShareInfo.getInstance().getCurrentOrg(cordova.activity),
                        object : IMeetListener<WpMeetUser> {
                            override fun onResult(meetUser: WpMeetUser) {
                                // Without a user id the request ends silently: the lock is
                                // released and no callback is sent.
                                if (TextUtils.isEmpty(meetUser.userId)) {
                                    canEnterMeeting = true
                                    return
                                }

                                // The current user's own entry is filtered out of the
                                // participants, and a null participant list yields an empty list.
                                val memberList = startData.participants?.asSequence()
                                    ?.filterNot { it.userid == meetUser.userId }
                                    ?.map {
                                        VoipMeetingMember().apply {
                                            userId = it.userid
                                            mShowName = it.name
                                            mAvatar = it.avatar
                                            domainId = AtworkConfig.DOMAIN_ID
                                        }
                                    }?.toCollection(ArrayList()) ?: ArrayList()

                                // Uppercased with Locale.ROOT so parsing does not depend on the
                                // device locale; for example "voice" becomes "VOICE".
                                val voipType = startData.voipType?.uppercase(Locale.ROOT)
                                // True only when the type parses to VOICE; the value is stored as
                                // closeVideo below.
                                val displayVideo =
                                    VoipType.VOICE == VoipType.parse(voipType, VoipType.VOICE)

                                val callParams = CallParams.getCallParams(
                                    cordova.activity,
                                    true,
                                    true,
                                    memberList
                                )
                                // Recorded as the current meeting before createMeet runs.
                                val currentVoipMeeting = CurrentVoipMeeting().apply {
                                    fillCallParams(callParams)
                                    closeVideo = displayVideo
                                }
                                CurrentVoipMeetingManager.setCurrentVoipMeeting(currentVoipMeeting)

                                // The same filtered participants, converted to UserSelectData,
                                // become the user's selection passed to createMeet.
                                meetUser.userSelectDataList = startData.participants
                                    ?.asSequence()
                                    ?.filterNot { it.userid == meetUser.userId }
                                    ?.map {
                                        UserSelectData().apply {
                                            userId = it.userid
                                            userName = it.name
                                            avatar = it.avatar
                                            domainId = AtworkConfig.DOMAIN_ID
                                        }
                                    }?.toCollection(ArrayList()) ?: ArrayList()

                                Router.withApi(MeetRouter::class.java).createMeet(
                                    cordova.activity,
                                    "MEE_IMMEDIATELY_TYPE",
                                    meetUser,
                                    WpMeetCreateMeetListener(this@WpMeetCordovaPlugin)
                                )
                            }
                        })
                }
                else -> {
                    // Any type other than "voip" or "meeting" is rejected as invalid arguments.
                    canEnterMeeting = true
                    mCallbackContext?.errorInvalidArguments()
                }
            }
        }
    }

    private fun joinWpMeet(args: String) {
        val joinData = NetGsonHelper.fromCordovaJson(
            args,
            WpMeetJoinRequest::class.java
        )

        val meetId = joinData?.meetingNo
        // A missing request, a null number or an empty number is invalid.
        if (joinData == null || meetId == null || TextUtils.isEmpty(meetId)) {
            canEnterMeeting = true
            mCallbackContext?.errorInvalidArguments()
            return
        }

        if (!CurrentVoipMeetingManager.isVoipHandlingCall() && !AtworkUtil.isSystemCalling()) {
            // 没有电话的情况下,加入会议
            val progressDialogHelper = ProgressDialogHelper(cordova.activity)
            progressDialogHelper.show(false)
            // The meeting id is recorded as current before the meeting is entered.
            CurrentVoipMeetingManager.setCurrentVoipMeeting(meetId)

            actionEnterWpMeet(
                cordova.activity,
                PersonalShareInfo.getInstance().getCurrentOrg(cordova.activity),
                meetId,
                WpMeetJoinCallback(progressDialogHelper, this)
            )
        } else {
            // Busy with the same conference: report success and bring the existing meeting back
            // instead of joining again.
            if (CurrentVoipMeetingManager.getConferenceId() == meetId) {
                // 当前正通话的会议, 等同于重进会议
                canEnterMeeting = true
                mCallbackContext?.success()
                ServiceManager.get(IWpMeetTaskManager::class.java)?.enterExistWpMeet(cordova.activity)
            } else {
                // Busy with another meeting or a phone call: report error code -2.
                canEnterMeeting = true
                if (mCallbackContext != null) {
                    mCallbackContext?.error(-2, "当前正在会议中")
                }
            }
        }
    }

}
