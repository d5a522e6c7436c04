package com.selnotro.translate

import com.selnotro.translate.youdao.TranslateLanguageType
import com.translate.TextTranslateSdk

/** Text translation through the SDK that the config names. */
class Translator private constructor() {

    var translator: TextTranslateSdk = TextTranslateSdk("")
        private set

    fun setSdk(sdkType: String) {
        if (translator.type != sdkType) {
            translator = TextTranslateSdk(sdkType)
        }
    }

    /** Translates the text into the language to (from the language given, else the one detected), off the main thread; the result goes to callback. */
    fun translate(text: String, from: TranslateLanguageType.TranslateLanguage?, to: TranslateLanguageType.TranslateLanguage, callback: (String) -> Unit) {
        val sdk = translator
        Thread({ callback(sdk.translate(text, from?.shortName, to.shortName)) }, "translate").apply { isDaemon = true }.start()
    }

    companion object {
        private val instance = Translator()

        @JvmStatic
        fun getInstance(): Translator = instance
    }
}
