package com.selnotro.atwork.modules.widget.init

import android.content.Context
import com.velbevan.workplus.init.IInitTask
import com.selnotro.atwork.modules.widget.WidgetEntryConfigRegistry

/** Starts the widget registry empty, before the modules register their entries. */
class WidgetInitTask : IInitTask {

    override val name: String = "WidgetInitTask"

    /** Above DefaultNoNeedCheckPrivacyPolicyTask, which registers the entries. */
    override val priority: Int = Int.MAX_VALUE

    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = true

    override val blockSplashInit: Boolean = true

    override val needCheckPrivacyPolicy: Boolean = false

    override fun action(context: Context) {
        WidgetEntryConfigRegistry.clear()
    }
}
