package com.selnotro.atwork.modules.main.manager

import com.selnotro.atwork.modules.widget.WidgetEntryConfigRegistry

/** The widget entry of the main module. */
object MainWidgetManager {

    const val ENTRY_KEY = "W6S_HOME_MENU"

    fun initWidgetEntryConfig() {
        WidgetEntryConfigRegistry.register(ENTRY_KEY, "main")
    }
}
