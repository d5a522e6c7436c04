package com.selnotro.atwork.modules.init.task

import android.content.Context
import com.velbevan.workplus.init.IInitTask
import com.selnotro.atwork.modules.test.doraemonkit.SkinTheme

/** Applies the skin theme kept from the last run (the developer kits switch it). */
class SkinThemeInitTask : IInitTask {

    override val name: String = "SkinThemeInitTask"

    override val priority: Int = 0

    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = true

    override val blockSplashInit: Boolean = true

    override val needCheckPrivacyPolicy: Boolean = false

    override fun action(context: Context) {
        SkinTheme.apply(SkinTheme.current(context))
    }
}
