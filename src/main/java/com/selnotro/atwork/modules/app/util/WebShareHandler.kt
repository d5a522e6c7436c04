package com.selnotro.atwork.modules.app.util

import com.selnotro.atwork.modules.web.component.WebSharePopupWindow
import com.selnotro.atwork.modules.web.model.WebShareBuilder

/** A share a page's script asked for by name ("transfer", "copy", "browser"), done at once without the share window. */
class WebShareHandler(private val builder: WebShareBuilder) {

    fun share(type: String, json: String?) {
        val mode = when (type.lowercase()) {
            "transfer", "session" -> WebSharePopupWindow.Mode.TRANSFER
            "copy" -> WebSharePopupWindow.Mode.COPY
            "browser" -> WebSharePopupWindow.Mode.BROWSER
            else -> {
                builder.callbackContext?.error("unknown share type: $type")
                return
            }
        }
        WebSharePopupWindow.WebSharePopupAdapter(builder).run(mode)
        builder.callbackContext?.success()
    }
}
