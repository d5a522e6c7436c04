package com.velbevan.meet.init

import android.content.Context
import com.velbevan.workplus.init.IInitTask
import com.selnotro.atwork.infrastructure.utils.Logger

/**
 * The WorkPlus Meet (Jitsi) module's start. The module (MeetPresenter and its SDK) is not part of
 * this build yet, so the task only records that meetings are not available.
 */
class MeetInitTask : IInitTask {

    override val name: String = "MeetInitTask"

    override val priority: Int = 0

    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = false

    override val blockSplashInit: Boolean = false

    override val needCheckPrivacyPolicy: Boolean = true

    override fun action(context: Context) {
        Logger.i("[meet]", "[meet] meeting module not in this build")
    }
}
