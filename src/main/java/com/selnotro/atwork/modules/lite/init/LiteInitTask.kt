/*
 * Start-up task that, in lite builds only, writes one log line with the number of stored servers.
 */
package com.selnotro.atwork.modules.lite.init

import android.content.Context
import com.velbevan.workplus.init.IInitTask
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.lite.manager.LiteManager

/** The on-premises (lite) edition: records at start whether a server is bound yet. */
class LiteInitTask : IInitTask {

    override val name: String = "LiteInitTask"

    override val priority: Int = 0

    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = false

    override val blockSplashInit: Boolean = true

    override val needCheckPrivacyPolicy: Boolean = false

    override fun action(context: Context) {
        // Other builds return here without reading the stored servers.
        if (!BeeWorks.getInstance().config.isLite) return
        // getBindConfigs gives null when nothing is stored, logged as 0, the same as an empty
        // stored list.
        Logger.i("[lite]", "[lite] bound servers: ${LiteManager.getBindConfigs()?.size ?: 0}")
    }
}
