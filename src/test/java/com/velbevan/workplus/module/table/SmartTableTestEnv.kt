package com.velbevan.workplus.module.table

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.stub.ApiStub
import com.selnotro.stub.StubServers
import com.w6s.initCtxApp
import org.robolectric.RuntimeEnvironment

/** A user logged in to an organisation of the API stand-in, whose domain serves smart tables. */
object SmartTableTestEnv {

    const val ORG = "org-1"

    fun start(userId: String = "alice") {
        val context = RuntimeEnvironment.getApplication()
        StubServers.startAll()
        StubServers.reset()
        initCtxApp(context)
        AtworkConfig.init(context)
        AtworkConfig.getDeviceId()
        DomainSettingsManager.getInstance().updateDomainSettings(context, DomainSettings().apply {
            domainId = AtworkConfig.DOMAIN_ID
            envsSettings = listOf(
                DomainEnvSetting().apply { mKey = "SECRET_V2_API_ENABLED"; mValue = "1" },
                DomainEnvSetting().apply { mKey = "SMART_TABLE_BASIC_URL"; mValue = AtworkConfig.API_URL + "smart-table/" })
        })
        login(userId)
    }

    /** Logs the app in as another user of the same device. */
    fun login(userId: String) {
        val token = "token-$userId"
        StubServers.api().sessions[token] = ApiStub.Session(userId, AtworkConfig.DEVICE_ID, AtworkConfig.DOMAIN_ID)
        LoginUserInfo.getInstance().updateLoginUser(RuntimeEnvironment.getApplication(), userId, userId, token)
        PersonalShareInfo.getInstance().setCurrentOrg(RuntimeEnvironment.getApplication(), ORG)
    }
}
