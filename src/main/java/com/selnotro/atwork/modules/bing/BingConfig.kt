package com.selnotro.atwork.modules.bing

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager

/** Whether the domain offers bings (urgent notices). */
object BingConfig {

    @JvmStatic
    fun isBingLegal(): Boolean = !DomainSettingsManager.getInstance().isFeatureControlDisabled("bing")
}
