package com.selnotro.atwork.modules.complain.manager

import com.selnotro.atwork.modules.widget.WidgetEntryConfigRegistry

/** The widget entry of the complain module. */
object ComplainWidgetManager {

    const val ENTRY_KEY = "W6S_COMPLAIN"

    fun initWidgetEntryConfig() {
        WidgetEntryConfigRegistry.register(ENTRY_KEY, "complain")
    }
}
