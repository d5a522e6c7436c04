package com.selnotro.atwork.modules.init.task

import android.app.Application
import android.content.Context
import com.velbevan.workplus.init.IInitTask
import com.xiaojinzi.component.impl.application.ModuleManager

/** Sets up the component router, so that modules can register and serve their services. */
class ComponentInitTask : IInitTask {

    override val name: String = "ComponentInitTask"

    override val priority: Int = Int.MAX_VALUE

    override val blockApplicationAttachBaseContext: Boolean = true

    override val blockApplicationInit: Boolean = true

    override val blockSplashInit: Boolean = true

    override val needCheckPrivacyPolicy: Boolean = false

    override fun action(context: Context) {
        ModuleManager.getInstance().init(context as Application)
        // the login module serves its flow (ILoginFlowApi) to the modules that join the login
        ModuleManager.getInstance().register("login-workplus")
        // the file module serves its previewer (IFileMediaApi) to the docs centre
        ModuleManager.getInstance().register("file-media")
    }
}
