package com.selnotro.atwork.modules.appstore.service

import com.selnotro.atwork.modules.widget.WidgetEntryConfigRegistry

/** The widget entry of the appstore module. */
object W6sAppStoreWidgetManager {

    const val ENTRY_KEY = "W6S_APP_STORE"

    fun initWidgetEntryConfig() {
        WidgetEntryConfigRegistry.register(ENTRY_KEY, "appstore")
    }
}
