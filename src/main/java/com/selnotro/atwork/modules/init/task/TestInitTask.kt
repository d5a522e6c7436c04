/*
 * Start-up task whose only effect is one info log line, written when the test mode config is on.
 */
package com.selnotro.atwork.modules.init.task

import android.content.Context
import com.velbevan.workplus.init.IInitTask
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil

/** Test builds: logs that the app started in test mode. */
class TestInitTask : IInitTask {

    override val name: String = "TestInitTask"

    override val priority: Int = 0

    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = false

    override val blockSplashInit: Boolean = false

    /**
     * Every flag is false: no start phase waits for this task, and it does not wait for the
     * privacy terms.
     */
    override val needCheckPrivacyPolicy: Boolean = false

    override fun action(context: Context) {
        if (AtworkConfig.TEST_MODE_CONFIG.isTestMode) {
            LogUtil.i("[应用启动] Test init")
        }
    }
}
