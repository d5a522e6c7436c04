package com.selnotro.atwork.modules.chat.util

import android.content.Context
import android.util.Patterns

/** Finds a web link in what the user types, for the chat to offer it as a link card. */
object LinkTranslatingHelper {

    interface LinkMatchListener {
        fun onLinkMatch(url: String)
    }

    @JvmStatic
    fun handleLinkMatch(context: Context, text: String, listener: LinkMatchListener?) {
        listener ?: return
        val matcher = Patterns.WEB_URL.matcher(text)
        if (matcher.find()) {
            listener.onLinkMatch(matcher.group())
        }
    }
}
