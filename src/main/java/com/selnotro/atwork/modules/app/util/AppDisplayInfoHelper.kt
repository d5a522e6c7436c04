package com.selnotro.atwork.modules.app.util

import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.utils.AvatarHelper

/** Shows an app as a message's sender: its name and avatar as kept on the device, else the names the params give. */
object AppDisplayInfoHelper {

    @JvmStatic
    fun displayAppInfo(params: AppDisplayInfoParams) {
        val app = (params.tvTitle ?: params.ivAvatar)?.let { AppManager.getInstance().queryAppOrNullSync(it.context, params.appId, params.orgId) }
        params.tvTitle?.text = app?.mTitle?.takeIf { it.isNotEmpty() } ?: params.appName.orEmpty()
        params.ivAvatar?.let { AvatarHelper.setAppAvatarByAvaId(it, app?.avatar ?: params.appAvatar, true, true) }
    }
}
