// Provisional (login helper): may be replaced by the main screen's version
package com.selnotro.atwork.modules.main.helper

import com.selnotro.atwork.R
import com.w6s.ctxApp

/** Names of the main tabs. */
object TabHelper {

    /** The built-in name of the tab with this id. */
    @JvmStatic
    fun getTabName(tabId: String): String = when (tabId.lowercase()) {
        "message", "im" -> ctxApp.getString(R.string.tab_message)
        "contact", "contacttree" -> ctxApp.getString(R.string.tab_contact)
        "workbench" -> ctxApp.getString(R.string.tab_workbench)
        "app" -> ctxApp.getString(R.string.tab_app)
        "me" -> ctxApp.getString(R.string.tab_me)
        else -> ""
    }
}
