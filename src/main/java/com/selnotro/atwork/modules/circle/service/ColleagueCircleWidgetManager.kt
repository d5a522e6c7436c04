package com.selnotro.atwork.modules.circle.service

import com.selnotro.atwork.modules.widget.WidgetEntryConfigRegistry

/** The widget entry of the circle module. */
object ColleagueCircleWidgetManager {

    const val ENTRY_KEY = "W6S_COLLEAGUE_CIRCLE"

    fun initWidgetEntryConfig() {
        WidgetEntryConfigRegistry.register(ENTRY_KEY, "circle")
    }
}
