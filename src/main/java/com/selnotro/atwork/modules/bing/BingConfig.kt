package com.selnotro.atwork.modules.bing

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager

/** Whether the domain offers bings (urgent notices). */
object BingConfig {

    @JvmStatic
    fun isBingLegal(): Boolean = !DomainSettingsManager.getInstance().isFeatureControlDisabled("bing")

    /** A new bing may also go out as a text message (the domain's "bing_sms" feature). */
    @JvmStatic
    fun newBingSupportSms(): Boolean = !DomainSettingsManager.getInstance().isFeatureControlDisabled("bing_sms")

    /** A new bing may also go out as a phone call (the domain's "bing_tel" feature). */
    @JvmStatic
    fun newBingSupportTel(): Boolean = !DomainSettingsManager.getInstance().isFeatureControlDisabled("bing_tel")
}
