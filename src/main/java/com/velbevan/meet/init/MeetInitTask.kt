package com.velbevan.meet.init

import android.content.Context
import com.velbevan.workplus.init.IInitTask
import com.xiaojinzi.component.impl.application.ModuleManager

/**
 * The WorkPlus Meet (Jitsi) module's start: registers the "meet" module, so its services (the
 * meeting SDK's MeetPresenter, the meeting server's client) can be fetched.
 */
class MeetInitTask : IInitTask {

    override val name: String = "MeetInitTask"

    override val priority: Int = 0

    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = true

    override val blockSplashInit: Boolean = false

    override val needCheckPrivacyPolicy: Boolean = false

    override fun action(context: Context) {
        ModuleManager.getInstance().register("meet")
    }
}
