package com.selnotro.atwork.modules.dev.manager

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData
import com.w6s.ctxApp

object ApiSettingManager {

    /** Before the first edit the bundled config is kept as the "default" label, so it can be switched back to. */
    fun checkInitDefaultApiSetting() {
        val data = BeeWorksTestApiData.getInstance()
        if (data.getBeeWorksTestApiData(ctxApp, BeeWorksTestApiData.DEFAULT_KEY) == null) {
            val current = data.getCurrentTestApiDataKey(ctxApp)
            data.setBeeWorksTestApiData(ctxApp, BeeWorksTestApiData.DEFAULT_KEY, BeeWorks.getBeeWorksJson())
            if (current != null) {
                data.setCurrentTestApiDataKey(ctxApp, current)
            }
        }
    }
}
