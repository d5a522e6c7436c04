/*
 * Start-up task for meetings: the router learns of the zoom module on every run, while ZoomManager
 * starts only when ZOOM_CONFIG is enabled, and a log line records the skip otherwise.
 */
package com.selnotro.atwork.modules.init.task

import android.content.Context
import com.velbevan.workplus.init.IInitTask
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.manager.zoom.ZoomManager
import com.xiaojinzi.component.impl.application.ModuleManager

/** Registers the Zoom meeting module ("zoom") and starts the Zoom meeting SDK when the config turns Zoom meetings on. */
class ZoomInitTask : IInitTask {

    override val name: String = "ZoomInitTask"

    override val priority: Int = 0

    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = false

    override val blockSplashInit: Boolean = false

    override val needCheckPrivacyPolicy: Boolean = true

    override fun action(context: Context) {
        // Registered before the enabled check, so the module is known even when meetings are off.
        ModuleManager.getInstance().register("zoom")
        if (!AtworkConfig.ZOOM_CONFIG.enabled) {
            LogUtil.i("[zoom] off in the config")
            return
        }
        // Receives the whole config object, not only its flag.
        ZoomManager.init(context, AtworkConfig.ZOOM_CONFIG)
    }
}
