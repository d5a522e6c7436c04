package com.selnotro.translate.youdao

/** A language that texts translate into: its Chinese name, its own name and its short name (the translation SDKs' code). */
class TranslateLanguageType(val name: String, val localName: String, val shortName: String, var selected: Boolean) {

    /** The languages the translation SDKs take, by their code. */
    enum class TranslateLanguage(val value: String) {
        ZHCHS("zh-CHS"), EN("en"), JA("ja"), KO("ko"), FR("fr"), ES("es"), PT("pt"), RU("ru"), VI("vi"), DE("de"), AR("ar"), ID("id"), IT("it");

        companion object {
            /** The language of a short name (either Chinese code, either Portuguese one); English when unknown. */
            @JvmStatic
            fun getTranslateLanguageValue(shortName: String?): TranslateLanguage = when (shortName) {
                "zh-Hans" -> ZHCHS
                "pt-pt" -> PT
                else -> values().firstOrNull { it.value.equals(shortName, true) } ?: EN
            }

            @JvmStatic
            fun getTranslateLanguageShortName(shortName: String?): String = getTranslateLanguageValue(shortName).value
        }
    }
}
