package com.selnotro.atwork.infrastructure.model.translate

/** The text translation SDKs the config names (BeeWorks "sdkType") whose language codes differ. */
object TextTranslateSdkType {
    /** Microsoft's: Simplified Chinese is "zh-Hans", Portuguese "pt-pt". */
    const val MICROSOFT = "microsoft"
}
