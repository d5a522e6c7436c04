package com.selnotro.atwork.modules.filePermission

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.FilePermissionSetting
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.EndPointInfo
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** X3: the IM endpoint fetch at a connection syncs the domain's file rules; a user in an upload rule's deny scope may not upload, one outside it may. */
@RunWith(RobolectricTestRunner::class)
class FilePermissionSyncTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The next login fetches the endpoint afresh and sees the client address as new, as at a first connection. */
    private fun loginFresh(userId: String) {
        CommonShareInfo.setClientIp(app, "")
        EndPointInfo.getInstance().clear(app)
        SmartTableTestEnv.login(userId)
    }

    @Test
    fun uploadFollowsTheRuleScopesSyncedAtTheConnection() {
        SmartTableTestEnv.start("bob")
        val rule = FilePermissionSetting().apply { scopeList = listOf("addresser:deny") }
        val settings = DomainSettingsManager.getInstance().domainSettings
        settings.filePermission = listOf(rule)
        settings.fileUploadPermission = listOf(rule)
        DomainSettingsManager.getInstance().updateDomainSettings(app, settings)
        StubServers.domainSettings().fileScopes()["addresser:deny"] = mutableSetOf("alice")

        loginFresh("alice")
        waitUntil("alice's upload right synced") { !FilePermissionManager.hasFileUploadFunc }
        assertFalse(FilePermissionManager.hasFileUploadPermission(false))

        loginFresh("carol")
        waitUntil("carol's upload right synced") { FilePermissionManager.hasFileUploadFunc }
        assertTrue(FilePermissionManager.hasFileUploadPermission(false))
    }
}
