/*
 * Startup task that registers a module named apm-sentry, the same name the SentryApi service is
 * annotated with. It skips the privacy-policy check and blocks application and splash
 * initialization, but not attachBaseContext.
 */
package com.velbevan.workplus.apm.sentry.init

import android.content.Context
import com.velbevan.workplus.init.IInitTask
import com.xiaojinzi.component.impl.application.ModuleManager

class SentryInitTask : IInitTask {

    override fun action(context: Context) {
        ModuleManager.getInstance().register("apm-sentry")
    }

    override val name = "SentryInitTask"

    override val needCheckPrivacyPolicy = false

    override val priority = Int.MAX_VALUE

    override val blockApplicationAttachBaseContext = false

    override val blockApplicationInit = true

    override val blockSplashInit = true

}
