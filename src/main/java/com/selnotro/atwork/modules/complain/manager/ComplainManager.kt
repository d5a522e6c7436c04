package com.selnotro.atwork.modules.complain.manager

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager

/** The complain (report) web page of the domain (env COMPLAIN_URL). */
object ComplainManager {

    @JvmStatic
    fun getUrl(): String = DomainSettingsManager.getInstance().getEnvSettingValue("COMPLAIN_URL")
}
