package com.selnotro.atwork.modules.contact.service

import com.selnotro.atwork.modules.widget.WidgetEntryConfigRegistry

/** The widget entry of the contact module. */
object PersonalInfoWidgetManager {

    const val ENTRY_KEY = "W6S_PERSONAL_INFO"

    fun initWidgetEntryConfig() {
        WidgetEntryConfigRegistry.register(ENTRY_KEY, "contact")
    }
}
