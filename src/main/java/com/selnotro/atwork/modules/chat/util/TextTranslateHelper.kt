package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.w6s.ctxApp

/** The translation of a chat text. */
object TextTranslateHelper {

    /** The label under a translated text: the language it was translated into. */
    @JvmStatic
    fun getSource(message: ChatPostMessage): String =
        ctxApp.getString(R.string.text_translate_source, message.translatedLanguage)
}
