package com.selnotro.atwork.modules.init.task

import android.content.Context
import com.velbevan.workplus.apm.W6sAPM
import com.velbevan.workplus.init.IInitTask
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.Logger

/**
 * Logging and crash capture: the record log goes to the log folder, and the crash handler and
 * the crash reporting SDK (APM) are set up. Runs after the folders are made (priority below
 * DefaultNoNeedCheckPrivacyPolicyTask).
 */
class LoggerInitTask : IInitTask {

    override val name: String = "LoggerInitTask"

    override val priority: Int = Int.MAX_VALUE - 2

    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = true

    override val blockSplashInit: Boolean = true

    override val needCheckPrivacyPolicy: Boolean = false

    override fun action(context: Context) {
        actionChild(context, "logger") {
            Logger.init(AtWorkDirUtils.getInstance().logDir)
        }
        actionChild(context, "apm") {
            W6sAPM.init(context)
        }
    }
}
