package com.selnotro.atwork.modules.init.task

import android.content.Context
import com.velbevan.workplus.init.IInitTask
import com.selnotro.atwork.infrastructure.utils.Logger

/**
 * The mail module's start (EmailV1Init's initV1). The mail module is not part of this build yet,
 * so the task only records that mail is not available.
 */
class W6sEmailInitTask : IInitTask {

    override val name: String = "W6sEmailInitTask"

    override val priority: Int = 0

    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = false

    override val blockSplashInit: Boolean = false

    override val needCheckPrivacyPolicy: Boolean = true

    override fun action(context: Context) {
        Logger.i("[email]", "[email] mail module not in this build")
    }
}
