package com.selnotro.atwork.modules.main

import android.app.Application
import android.os.Looper
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.MainTabsShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.main.manager.MainTabsManager
import com.selnotro.atwork.modules.main.model.MainTabFilterResult
import com.selnotro.atwork.modules.main.service.MainTabsService
import com.selnotro.stub.ApiStub
import com.selnotro.stub.StubServers
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** Logs [userId] in as the app keeps a login, with a session the stand-in knows. */
fun loginThroughStandIn(app: Application, userId: String = "u1") {
    StubServers.startAll()
    StubServers.reset()
    val token = "token-$userId"
    StubServers.api().sessions[token] = ApiStub.Session(userId, AtworkConfig.getDeviceId(), AtworkConfig.DOMAIN_ID)
    LoginUserInfo.getInstance().updateLoginUser(app, userId, "alice", token)
    // this kept login skips the login screen, which fetches the user source's second-factor rules: an earlier test's login's rules go
    com.selnotro.atwork.modules.auth.MultiFactorAuthManager.clearCacheSecuritySettings()
    // the domain's settings as a fresh login finds them (the manager keeps them in memory)
    DomainSettingsManager.getInstance().updateDomainSettings(app, DomainSettings())
}

/** Forgets the tabs held in memory, as a new process would. */
fun forgetTabsInMemory() {
    MainTabsManager.clear()
    MainTabFilterResult.tabs = CopyOnWriteArrayList()
    MainTabFilterResult.classify()
    MainTabsService.init()
}

fun forgetTabs(app: Application) {
    MainTabsShareInfo.clear(app)
    forgetTabsInMemory()
}

/** Runs the main looper until [done] holds, while background work (requests to the stand-in) goes on. */
fun awaitMain(timeoutMillis: Long = 40_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    fail("timed out")
}
