package com.selnotro.atwork.modules.init.task

import android.content.Context
import com.velbevan.workplus.init.IInitTask
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.manager.zoom.ZoomManager

/** Starts the Zoom meeting SDK when the config turns Zoom meetings on. */
class ZoomInitTask : IInitTask {

    override val name: String = "ZoomInitTask"

    override val priority: Int = 0

    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = false

    override val blockSplashInit: Boolean = false

    override val needCheckPrivacyPolicy: Boolean = true

    override fun action(context: Context) {
        if (!AtworkConfig.ZOOM_CONFIG.enabled) {
            LogUtil.i("[zoom] off in the config")
            return
        }
        ZoomManager.init(context, AtworkConfig.ZOOM_CONFIG)
    }
}
