/*
 * Start-up task that hands the context to the mail module; none of the three start phases is held
 * up by it.
 */
package com.selnotro.atwork.modules.init.task

import android.content.Context
import com.velbevan.workplus.init.IInitTask
import com.selnotro.atwork.modules.email.v1.initV1

/** The mail module's start (EmailV1Init's initV1), once the privacy terms are signed. */
class W6sEmailInitTask : IInitTask {

    override val name: String = "W6sEmailInitTask"

    override val priority: Int = 0

    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = false

    override val blockSplashInit: Boolean = false

    override val needCheckPrivacyPolicy: Boolean = true

    override fun action(context: Context) {
        // initV1 is an extension on Context, so the runner's context is its receiver.
        context.initV1()
    }
}
