package com.selnotro.atwork.modules.widget

import java.util.concurrent.ConcurrentHashMap

/**
 * The widget entries the app's modules offer (home menu, personal info, app store, colleague
 * circle, complaints), each under its key with the module that opens it. Filled at start.
 */
object WidgetEntryConfigRegistry {

    private val entries = ConcurrentHashMap<String, String>()

    fun clear() {
        entries.clear()
    }

    fun register(entryKey: String, module: String) {
        entries[entryKey] = module
    }

    fun isSupported(entryKey: String): Boolean = entries.containsKey(entryKey)

}
