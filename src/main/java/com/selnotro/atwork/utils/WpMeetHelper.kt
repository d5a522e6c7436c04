/*
 * Connects the app to the meeting module through top-level functions. Entering a meeting first
 * resolves the logged-in user, then a ticket from a per-user cache or else the network. It packs
 * both into a WpMeetUser and hands that to the IWpMeetController obtained from ServiceManager. A
 * failure in either lookup is reported as an empty WpMeetUser rather than as an error. Permission
 * requests run in two stages, storage then camera and microphone, before user data is fetched.
 */
package com.selnotro.atwork.utils

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.velbevan.cache.UserTicketCache
import com.selnotro.atwork.api.sdk.app.GetUserTicketListener
import com.selnotro.atwork.api.sdk.app.TicketAsyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.support.VoipSdkType
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.chat.util.TemplateHelper
import com.selnotro.atwork.modules.meeting.service.WpMeetServiceGate
import com.selnotro.meet.api.IMeetListener
import com.selnotro.meet.api.IWpMeetController
import com.selnotro.meet.api.model.WpMeetUser
import com.selnotro.meet.api.util.WpMeetUtils
import com.xiaojinzi.component.impl.service.ServiceManager
import com.yanzhenjie.permission.AndPermission

fun jumpToWpMeet(activity: FragmentActivity) {
    if (!WpMeetServiceGate.allowOrNotify()) {
        return
    }

    // The meeting page is a hash route on the base web URL, passed through
    // TemplateHelper.getActionUrl before the web view opens it.
    val webViewUrl = TemplateHelper.getActionUrl(WpMeetUtils.getWpMeetWebBasicUrl() + "#/meeting")

    val action: WebViewControlAction = WebViewControlAction.newAction()
        .setUrl(webViewUrl)
        .setNeedClose(true)
        .setNeedShare(true)
        .setNeedChangeStatusBar(true)

    UrlRouteHelper.routeUrl(activity, action)
}


fun getMeetUserData(context: Context, orgCode: String, listener: IMeetListener<WpMeetUser>) {
    ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
        override fun onSuccess(loginUser: User) {
            val mUserId = loginUser.mUserId
            // The ticket is requested only after the login user is known, because the cache lookup
            // needs that user's id.
            getUserTicketUseCache(context, orgCode, mUserId, object : GetUserTicketListener {
                override fun getUserTicketSuccess(ticket: String) {
                    val meetUser = WpMeetUser()
                    meetUser.mUserName = loginUser.getShowName(context)
                    meetUser.atworkUserId = loginUser.mUserId
                    meetUser.wpTicket = ticket
                    meetUser.orgId = orgCode
                    listener.onResult(meetUser)
                }

                // The error code is dropped, and the caller gets a WpMeetUser with none of the
                // fields set here, the same result as a failed user lookup.
                override fun networkFail(errCode: NetWorkFailReason) {
                    val meetUser = WpMeetUser()
                    listener.onResult(meetUser)
                }
            })
        }

        override fun networkFail(reason: NetWorkFailReason) {
            val meetUser = WpMeetUser()
            listener.onResult(meetUser)
        }
    })
}

private fun getUserTicketUseCache(context: Context, orgCode : String, userId:String, getUserTicketListener: GetUserTicketListener) {
    // The cache is keyed by userId alone, so orgCode is only used on a miss; a hit calls back
    // synchronously and skips the network.
    val ticketCache = UserTicketCache.getInstance().getTicketCache(userId)
    if(ticketCache != null) {
        getUserTicketListener.getUserTicketSuccess(ticketCache)
        return
    }

    TicketAsyncNetService.getUserTicket(context, orgCode, null, object : GetUserTicketListener{
        override fun getUserTicketSuccess(userTicket: String) {
            // Only successful tickets are stored, so after a failed fetch the next call goes to
            // the network again.
            UserTicketCache.getInstance().setTicketCache(userId, userTicket)
            getUserTicketListener.getUserTicketSuccess(userTicket)
        }

        override fun networkFail(errCode: NetWorkFailReason) {
            getUserTicketListener.networkFail(errCode)
        }
    })
}

fun actionEnterWpMeet(context: Context, orgCode: String, meetingNum: String, listener: IMeetListener<Int>?){
    getMeetUserData(
        context,
        orgCode,
        object : IMeetListener<WpMeetUser> {
            override fun onResult(result: WpMeetUser) {
                // The SDK type is recorded before the controller is fetched and started, even when
                // result is a blank WpMeetUser from a failed lookup.
                CurrentVoipMeetingManager.setCurVoipSdkType(
                    VoipSdkType.WORKPLUS_MEET
                )
                val meetController =
                    ServiceManager.get(IWpMeetController::class.java)
                // initController runs before startAndJoinOrJoinOnly on every entry; if
                // ServiceManager yields null, both calls are skipped and listener receives no
                // result.
                meetController?.initController()
                meetController?.startAndJoinOrJoinOnly(
                    context,
                    result,
                    meetingNum,
                    object : IMeetListener<Int> {
                        override fun onResult(result: Int) {
                            listener?.onResult(result)
                        }
                    }
                )
            }
        }
    )
}

fun permissionGetMeetUserData(
    mContext: Context,
    orgCode: String,
    listener: IMeetListener<WpMeetUser>
) {
    // 先申请权限
    permissionListener(mContext,
        object : IMeetListener<Boolean> {
            override fun onResult(result: Boolean) {
                // A permission denial short-circuits with a blank WpMeetUser, so no user or ticket
                // lookup is made.
                if (!result) {
                    listener.onResult(WpMeetUser())
                    return
                }

                getMeetUserData(
                    mContext,
                    orgCode,
                    listener
                )

            }
        })
}

fun permissionListener(mContext: Context, listener: IMeetListener<Boolean>) {
    // The camera and audio request is nested inside the storage grant, so it is made only after
    // both storage permissions are granted; a storage denial reports false at once.
    AndPermission.with(mContext)
        .runtime()
        .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
        .onGranted { data: List<String> ->
            AndPermission.with(mContext)
                .runtime()
                .permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
                .onGranted { data: List<String> ->
                    listener.onResult(true)
                }
                .onDenied { data: List<String?>? ->
                    if (!data.isNullOrEmpty()) {
                        // False is reported only when the denied list has entries; with a null or
                        // empty list, the listener is not called.
                        listener.onResult(false)
                    }
                }
                .start()
        }
        .onDenied { data: List<String?>? ->
            listener.onResult(false)
        }
        .start()
}
