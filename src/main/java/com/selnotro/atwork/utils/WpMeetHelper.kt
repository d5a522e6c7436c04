@file:JvmName("WpMeetHelper")

package com.selnotro.atwork.utils

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.chat.util.TemplateHelper
import com.selnotro.atwork.modules.meeting.service.WpMeetServiceGate
import com.selnotro.meet.api.util.WpMeetUtils

fun jumpToWpMeet(activity: FragmentActivity) {
    // When the gate refuses, nothing is routed.
    if (!WpMeetServiceGate.allowOrNotify()) {
        return
    }

    // The page is the web base URL plus the "#/meeting" fragment, passed through TemplateHelper
    // before it is loaded.
    val webViewUrl = TemplateHelper.getActionUrl(WpMeetUtils.getWpMeetWebBasicUrl() + "#/meeting")

    val action: WebViewControlAction = WebViewControlAction.newAction()
        .setUrl(webViewUrl)
        .setNeedClose(true)
        .setNeedShare(true)
        .setNeedChangeStatusBar(true)

    UrlRouteHelper.routeUrl(activity, action)
}
