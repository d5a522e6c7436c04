package com.selnotro.translate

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

    companion object {
        private val instance = Translator()

        @JvmStatic
        fun getInstance(): Translator = instance
    }
}
