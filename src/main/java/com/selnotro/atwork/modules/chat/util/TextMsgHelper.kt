package com.selnotro.atwork.modules.chat.util

/** How a chat text shows. */
object TextMsgHelper {

    /** The text as a row shows it: line breaks of Windows ("\r\n") as one break. */
    @JvmStatic
    fun getShowText(text: String): String = text.replace("\r\n", "\n")
}
