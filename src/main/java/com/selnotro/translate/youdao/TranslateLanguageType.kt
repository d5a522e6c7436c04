package com.selnotro.translate.youdao

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil

/** A language that texts translate into: its Chinese name, its own name and its short name (the translation SDKs' code); selected in a language list. */
class TranslateLanguageType(val name: String, val localName: String, val shortName: String, var isSelected: Boolean) {

    /** The languages the translation SDKs take: the value kept for a chat (0 Chinese, 1 English, ...) and the code. */
    enum class TranslateLanguage(val value: Int, val shortName: String) {
        ZHCHS(0, "zh-CHS"), EN(1, "en"), JA(2, "ja"), KO(3, "ko"), FR(4, "fr"), ES(5, "es"), PT(6, "pt"), RU(7, "ru"),
        VI(8, "vi"), DE(9, "de"), AR(10, "ar"), ID(11, "id"), IT(12, "it");

        companion object {
            /** The language of a short name (either Chinese code, either Portuguese one); English when unknown. */
            @JvmStatic
            fun getTranslateLanguageValue(shortName: String?): TranslateLanguage = when (shortName) {
                "zh-Hans" -> ZHCHS
                "pt-pt" -> PT
                else -> values().firstOrNull { it.shortName.equals(shortName, true) } ?: EN
            }

            /** The short name of the language kept as that value; Chinese when unknown. */
            @JvmStatic
            fun getTranslateLanguageShortName(value: Int): String = (values().firstOrNull { it.value == value } ?: ZHCHS).shortName
        }
    }

    companion object {
        private val NAMES = mapOf(
            TranslateLanguage.ZHCHS to "简体中文", TranslateLanguage.EN to "英语", TranslateLanguage.JA to "日文",
            TranslateLanguage.KO to "韩文", TranslateLanguage.FR to "法文", TranslateLanguage.ES to "西班牙文",
            TranslateLanguage.PT to "葡萄牙文", TranslateLanguage.RU to "俄文", TranslateLanguage.VI to "越南文",
            TranslateLanguage.DE to "德文", TranslateLanguage.AR to "阿拉伯文", TranslateLanguage.ID to "印尼文",
            TranslateLanguage.IT to "意大利文")

        /** The name a chat's settings show for the language of that short name. */
        @JvmStatic
        fun getTranslateText(shortName: String?): String = NAMES.getValue(TranslateLanguage.getTranslateLanguageValue(shortName))

        /** The short name of the language the app shows (Chinese or English). */
        @JvmStatic
        fun getLocalLanguageShortName(context: Context): String =
            if (LanguageUtil.isEnLocal(context)) TranslateLanguage.EN.shortName else TranslateLanguage.ZHCHS.shortName
    }
}
