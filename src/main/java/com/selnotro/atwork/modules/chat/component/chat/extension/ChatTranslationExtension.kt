package com.selnotro.atwork.modules.chat.component.chat.extension

import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.w6s.ctxApp

/** The short name of the language the user writes this session's messages into; English until one is chosen. */
fun String?.getWriteTranslationShortName(): String =
    CommonShareInfo.getTextToTextTranslateLanguageSettingBySession(ctxApp, this).ifEmpty { "en" }
