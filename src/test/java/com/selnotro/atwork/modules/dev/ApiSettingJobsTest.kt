/*
 * Robolectric tests of ApiSettingActivity, the form that sets the server address, domain id, IM
 * protocol and group member limit. A save applies the values and closes the screen, while a
 * scanned code only fills the form. An incomplete form or a limit of 0 is refused. Each test first
 * marks the app debuggable and afterwards clears that flag, the saved test data and the BeeWorks
 * settings, so one test's server does not carry into the next.
 */
package com.selnotro.atwork.modules.dev

import android.Manifest
import android.app.Activity
import android.content.pm.ApplicationInfo
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.dev.activity.ApiSettingActivity
import com.selnotro.atwork.modules.login.LoginTestSupport.click
import com.selnotro.atwork.modules.login.LoginTestSupport.latestToast
import com.selnotro.atwork.modules.login.LoginTestSupport.type
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** L9 in a debug build: every server setting, kept as named configs, filled by hand or by a scanned code. */
@RunWith(RobolectricTestRunner::class)
class ApiSettingJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun debugBuild() {
        // Sets FLAG_DEBUGGABLE on the shared application info so the screen runs as in a debug
        // build; tearDown clears only that bit with the inverse mask.
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
    }

    @After
    fun tearDown() {
        app.applicationInfo.flags = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        // The stored test data is cleared before the re-init, so the re-init no longer finds the
        // values a test saved.
        BeeWorksTestApiData.getInstance().clearBeeWorksTestApiData(app)
        BeeWorks.getInstance().reInitBeeWorks(app)
    }

    private fun open(): Activity = Robolectric.buildActivity(ApiSettingActivity::class.java).setup().get()

    @Test
    fun savedServerIsUsedAndKept() {
        val screen = open()
        screen.type(R.id.et_api_address, "http://localhost:18080")
        screen.type(R.id.et_domain_id, "other")
        screen.click(R.id.cb_im_protocol_v4)
        screen.click(R.id.save)
        assertTrue(screen.isFinishing)
        // The address was typed without a trailing slash, and the applied API_URL ends with one.
        assertEquals("http://localhost:18080/", AtworkConfig.API_URL)
        // Domain id and protocol are checked after a re-init, so they must come from what the save
        // stored and not only from the open screen.
        BeeWorks.getInstance().reInitBeeWorks(app)
        assertEquals("other", AtworkConfig.DOMAIN_ID)
        assertEquals("v4", BeeWorks.getInstance().beeWorksIM.protocolVersion)
    }

    @Test
    fun scannedConfigFillsTheForm() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val screen = open()
        screen.click(R.id.scan_qrcode)
        // With the camera granted, the scan button starts the scanner for a result; its intent is
        // kept so the scanner can be built from it and the result matched back to it.
        val asked = shadowOf(screen).nextStartedActivityForResult.intent
        val scanner = Robolectric.buildActivity(QrcodeScanActivity::class.java, asked).setup().get()
        scanner.onScanned("""{"config":{"apiUrl":"http://10.0.2.2:8080/","domainId":"scanned"}}""")
        shadowOf(screen).receiveResult(asked, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        // Runs the posted main-thread work so the returned config reaches the form fields.
        ShadowLooper.idleMainLooper()
        assertEquals("scanned", screen.findViewById<TextView>(R.id.et_domain_id).text.toString())
        // The scan only fills the fields; the applied domain id keeps its value until a save.
        assertEquals("atwork", AtworkConfig.DOMAIN_ID)
    }

    @Test
    fun incompleteFormIsRefused() {
        val screen = open()
        screen.type(R.id.et_api_address, "")
        screen.click(R.id.save)
        // An empty address is refused first; the second save, with an address, shows that a limit
        // of 0 is refused on its own.
        assertEquals("请输入完整label, api地址, domainId", latestToast())
        screen.type(R.id.et_api_address, "http://localhost:18080")
        screen.type(R.id.et_discussion_member_count, "0")
        screen.click(R.id.save)
        assertEquals("群人数限制设置不能为0", latestToast())
        assertFalse(screen.isFinishing)
        // Neither refused save changes the applied address.
        assertEquals("http://127.0.0.1:18080/", AtworkConfig.API_URL)
    }
}
