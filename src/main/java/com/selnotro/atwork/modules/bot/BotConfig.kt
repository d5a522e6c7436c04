package com.selnotro.atwork.modules.bot

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.support.AtworkConfig

/** Whether bots show in this build and domain (BotEntryPolicy over the build's flags). */
object BotConfig {

    @JvmStatic
    fun isEnabled(): Boolean = BotEntryPolicy.isEnabled(
        AtworkConfig.MODULARIZATION_CONFIG.isBackendModularizationEnabled(),
        BeeWorks.getInstance().config.isLite,
        DomainSettingsManager.getInstance().isFeatureControlEnabled("bot"),
    )
}
