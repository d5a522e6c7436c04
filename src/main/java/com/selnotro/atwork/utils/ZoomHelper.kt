package com.selnotro.atwork.utils

import android.app.Activity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.velbevan.workplus.ui.component.AtworkToast

/** Zoom meetings: the configured meeting page. */
object ZoomHelper {

    @JvmStatic
    fun jumpToMeeting(activity: Activity) {
        val url = AtworkConfig.ZOOM_CONFIG.detailUrl
        if (url.isNullOrEmpty()) {
            AtworkToast.showResToast(R.string.zoom_meeting_not_configured)
            return
        }
        activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.newAction().setUrl(url).setTitle(activity.getString(R.string.video_meeting))))
    }
}
