package com.selnotro.atwork.modules.app.model

/** A title bar button a page set: its text, and the script it runs or the built-in action ("share", "refresh", ...). */
class WebRightButton(val title: String, val actionType: String, val value: String) {
    val isSystem get() = "system".equals(actionType, ignoreCase = true)
}
