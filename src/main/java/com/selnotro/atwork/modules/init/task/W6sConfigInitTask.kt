/*
 * Start-up task that fills AtworkConfig from the context; ZoomInitTask reads ZOOM_CONFIG and
 * TestInitTask reads TEST_MODE_CONFIG from it.
 */
package com.selnotro.atwork.modules.init.task

import android.content.Context
import com.velbevan.workplus.init.IInitTask
import com.selnotro.atwork.infrastructure.support.AtworkConfig

/** Loads the app's configuration (the BeeWorks config) before any other task reads it. */
class W6sConfigInitTask : IInitTask {

    override val name: String = "W6sConfigInitTask"

    /**
     * Int.MAX_VALUE, the highest an Int allows, shared with ComponentInitTask.
     */
    override val priority: Int = Int.MAX_VALUE

    override val blockApplicationAttachBaseContext: Boolean = true

    override val blockApplicationInit: Boolean = true

    override val blockSplashInit: Boolean = true

    override val needCheckPrivacyPolicy: Boolean = false

    override fun action(context: Context) {
        AtworkConfig.init(context)
    }
}
