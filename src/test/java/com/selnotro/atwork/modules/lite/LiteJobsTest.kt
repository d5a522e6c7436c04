/*
 * Runs the lite build's binding and licence flows end to end against stub servers. setUp turns the
 * lite switch on, registers the licence login step, clears bound configs and copies the config's
 * profile into AtworkConfig. tearDown undoes each of these for the tests that follow. The tests
 * drive the main looper with await, which keeps advancing the clock so timed checks can run. They
 * follow each screen change by taking the next started intent and building the named activity from
 * it. Failure dialogs are found as fragments, while the licence refusal is read from the latest
 * ShadowDialog.
 */
package com.selnotro.atwork.modules.lite

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.auth.biometric.model.BuildInfoResult
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.launch.AppLauncher
import com.selnotro.atwork.modules.boss.service.init as registerLicenceLoginStep
import com.selnotro.atwork.modules.lite.activity.LiteBindEditActivity
import com.selnotro.atwork.modules.lite.activity.LiteBindScanActivity
import com.selnotro.atwork.modules.lite.activity.LiteBindServiceDiagnosticsActivity
import com.selnotro.atwork.modules.lite.activity.LiteCheckBasicInfoActivity
import com.selnotro.atwork.modules.lite.adapter.PortDiagnosticsAdapter
import com.selnotro.atwork.modules.lite.fragment.AddEnterpriseFailDialogFragment
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.modules.lite.model.LiteBindConfig
import com.selnotro.atwork.modules.login.LoginTestSupport
import com.selnotro.atwork.modules.login.activity.BasicLoginActivity
import com.selnotro.atwork.modules.login.activity.LoginActivity
import com.selnotro.atwork.modules.login.fragment.LoginWithAccountHavingFaceAuthFragment
import com.selnotro.atwork.modules.login.service.loginWithPhoneSecurityCode
import com.selnotro.atwork.modules.login.spi.LoginFlowOwner
import com.selnotro.atwork.modules.login.service.requestLoginPhoneSecurityCode
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.stub.StubServers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * T1-T3: a lite (on-premises) build, its switch on as the launcher's "lite" turns it on; after
 * each test the app is a normal build again (the switch off, its licence login step gone, no
 * server bound), as the other tests expect.
 */
@RunWith(RobolectricTestRunner::class)
class LiteJobsTest {

    private val app get() = LoginTestSupport.app

    @Before
    fun setUp() {
        // Resets the stub server before the device is put online and the lite switch is set.
        LoginTestSupport.freshServer()
        AppLauncher.deviceOnline(app)
        BeeWorks.getInstance().config.isLite = true
        // Registers the licence login step; tearDown removes it again under the "boss" key.
        registerLicenceLoginStep()
        LiteManager.clearConfigs()
        // PROFILE follows the lite config's profile here. T2 overrides it afterwards to take
        // another path.
        AtworkConfig.PROFILE = BeeWorks.getInstance().config.profile
    }

    @After
    fun tearDown() {
        // Pending work settles first, so nothing still running sees the switch go off halfway.
        LoginTestSupport.settle()
        BeeWorks.getInstance().config.isLite = false
        @Suppress("UNCHECKED_CAST")
        (LoginFlowOwner::class.java.getDeclaredField("providers").apply { isAccessible = true }.get(null) as MutableMap<String, *>).remove("boss")
        LiteManager.clearConfigs()
        // AtworkConfig is initialised again from the app, so the next test does not start from the
        // address this test bound.
        AtworkConfig.init(app)
    }

    /** Runs the main looper, its clock going on (the checks pause between steps), until the condition holds. */
    private fun await(what: String, condition: () -> Boolean) {
        // A wall-clock deadline of 30 seconds; the looper's own clock is advanced separately
        // below.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            // Each round moves the looper clock 100 ms and runs what is due, then sleeps 10 ms of
            // real time for background threads. For example, a task posted 1 s ahead runs after
            // about ten rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    private fun awaitStarted(activity: Activity): Intent {
        var next: Intent? = null
        // nextStartedActivity consumes the intent, so it is kept in next for the return below.
        await("a started screen") { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    /**
     * The failure dialog may be added to the activity's manager or as a child of one of its
     * fragments. Both levels are checked, but no deeper.
     */
    private fun failDialogShown(activity: FragmentActivity): Boolean =
        activity.supportFragmentManager.fragments.any { it is AddEnterpriseFailDialogFragment } ||
            activity.supportFragmentManager.fragments.any { f -> f.childFragmentManager.fragments.any { it is AddEnterpriseFailDialogFragment } }

    private fun bindEdit(address: String, port: String): LiteBindEditActivity {
        // The second argument to getIntent is passed as true for every bind in this class.
        val edit = Robolectric.buildActivity(LiteBindEditActivity::class.java, LiteBindEditActivity.getIntent(app, true)).setup().get()
        edit.findViewById<TextView>(R.id.et_bind_content).text = address
        edit.findViewById<TextView>(R.id.et_bind_port).text = port
        // a tap counts as a new one (the debounce remembers the last tap's time across tests, whose clocks restart)
        com.selnotro.atwork.infrastructure.utils.CommonUtil::class.java.getDeclaredField("lastTriggerTime").apply { isAccessible = true }.setLong(null, 0L)
        edit.findViewById<TextView>(R.id.tv_next).performClick()
        // idle runs the work the tap posted without moving the clock.
        shadowOf(Looper.getMainLooper()).idle()
        return edit
    }

    /** T1: a typed address (a port in it refused), then a scanned code (one naming no server refused), lead to the bound server's login. */
    @Test
    fun bindByAddressAndByQrCodeThenLogInThere() {
        bindEdit("http://127.0.0.1:18080", "18080")
        // An address that already carries a port is refused with input_server_url_warn, and
        // nothing is bound.
        assertEquals(app.getString(R.string.input_server_url_warn), ShadowToast.getTextOfLatestToast())

        // The bare address with the port given apart is accepted and leads to the scan screen.
        val toScan = awaitStarted(bindEdit("http://127.0.0.1", "18080"))
        assertEquals(LiteBindScanActivity::class.java.name, toScan.component!!.className)
        val scan = Robolectric.buildActivity(LiteBindScanActivity::class.java, toScan).setup().get()
        scan.findViewById<TextView>(R.id.tv_bind).performClick()
        assertEquals(BasicLoginActivity::class.java.name, awaitStarted(scan).component!!.className)
        assertEquals("http://127.0.0.1:18080/", AtworkConfig.API_URL)
        // Exactly one bind config is stored, for the domain "atwork".
        assertEquals(listOf("atwork"), LiteManager.getBindConfigs()!!.map { it.domainId })

        // Camera permission is granted first, so the scan screen can start.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        // A factory, so the wrong code and the right one each get a fresh scanner screen.
        val scanner = { Robolectric.buildActivity(QrcodeScanActivity::class.java, QrcodeScanActivity.getIntent(app).putExtra("DATA_FROM_ADD_ENTERPRISE", false)).setup().get() }
        val wrong = scanner()
        // onScanned is called directly with the text a scan would give.
        wrong.onScanned("not a server")
        await("the QR code refusal") { failDialogShown(wrong) }
        val right = scanner()
        // A server address scanned here leads to the scan-bind screen, as the typed address did.
        right.onScanned("http://127.0.0.1:18080")
        assertEquals(LiteBindScanActivity::class.java.name, awaitStarted(right).component!!.className)
    }

    /** T2: a SePro client checks the server first: each port spec, the build info; a server that does not answer gets the failure dialog. */
    @Test
    fun preBindDiagnosticsCheckThePortsAndShowTheBuildInfo() {
        // Setting PROFILE after setUp makes this test take the SePro path.
        AtworkConfig.PROFILE = "sepro"
        // Any exception from opening port 9911 on the stub API server is swallowed, and the test
        // goes on.
        runCatching { StubServers.api().alsoListenOn(9911) }

        // Port 1 is expected to give no answer, so the address check fails and the failure dialog
        // appears.
        val silent = bindEdit("http://127.0.0.1", "1")
        await("the address failure") { failDialogShown(silent) }

        val toDiagnostics = awaitStarted(bindEdit("http://127.0.0.1", "9911"))
        assertEquals(LiteBindServiceDiagnosticsActivity::class.java.name, toDiagnostics.component!!.className)
        val diagnostics = Robolectric.buildActivity(LiteBindServiceDiagnosticsActivity::class.java, toDiagnostics).setup().get()
        val again = diagnostics.findViewById<TextView>(R.id.tv_re_again_diagnosis)
        // The checks have ended once the retry button shows diagnosis_reagin_try.
        await("the checks to end") { again.text == app.getString(R.string.diagnosis_reagin_try) }
        val ports = (diagnostics.findViewById<RecyclerView>(R.id.rv_port).adapter as PortDiagnosticsAdapter).data
        // The five base ports in their fixed order. Only 9911 is then asserted normal, because the
        // stub listens there.
        assertEquals(listOf(8020, 8021, 9910, 9911, 9912), ports.map { it.port })
        assertTrue(ports.single { it.port == 9911 }.normal)
        assertEquals(app.getString(R.string.diagnosis_normal), diagnostics.findViewById<TextView>(R.id.tv_time_detect_status).text)

        diagnostics.findViewById<android.view.View>(R.id.ll_basic_info).performClick()
        val toInfo = awaitStarted(diagnostics)
        assertEquals(LiteCheckBasicInfoActivity::class.java.name, toInfo.component!!.className)
        val info = Robolectric.buildActivity(LiteCheckBasicInfoActivity::class.java, toInfo).setup().get()
        // The build info travels as a BuildInfoResult parcel under INFO_DATA. The next screen
        // shows its version unchanged.
        assertEquals("10.0.0", toInfo.getParcelableExtra<BuildInfoResult>("INFO_DATA")!!.version)
        assertEquals("10.0.0", info.findViewById<TextView>(R.id.tv_backend_version).text)
    }

    /** T3: the licence stand-in refuses: a password, phone-code or face login stops at its refusal (no second message), and the main screen logs the user out. */
    @Test
    fun everyLoginAndTheMainScreenStopAtTheLicence() {
        // The bind config is stored directly, so the login screens start as on a bound lite
        // server.
        LiteManager.updateBindConfig(LiteBindConfig("http://127.0.0.1:18080/", "atwork", "Atwork"))
        val form = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.getLoginIntent(app, "zhangsan")).setup().get()
        // The agreement box is ticked before the login button is pressed.
        form.findViewById<android.view.View>(R.id.cb_login_agreement).performClick()
        form.findViewById<TextView>(R.id.et_login_password).text = "Abc12345"
        form.findViewById<android.view.View>(R.id.bt_login).performClick()
        await("the licence refusal") { refusal() != null }
        // After the dialog appears, the looper is idled once more so anything the login screen
        // posts afterwards runs before the checks below.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Atwork 没有有效的许可证", refusal())
        // the licence step told the user why: the login screen adds no message of its own
        assertNull(ShadowToast.getTextOfLatestToast())
        // The refused login starts no next screen and leaves the user logged out.
        assertNull(shadowOf(form).nextStartedActivity)
        assertFalse(LoginUserInfo.getInstance().isLogin(app))
        // the licence check's refusal went to the BOSS log with the login-risk evaluation
        await("the licence report") { StubServers.bossLogs().isNotEmpty() }

        // Outcome collects the phone login's result, including whether it is done and its failure.
        val outcome = LoginTestSupport.Outcome()
        // Reset so refusal() cannot read the dialog from the password login.
        ShadowDialog.reset()
        val phoneForm = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.getLoginIntent(app, "zhangsan")).setup().get()
        // The suspend request runs to its end, so the stub has issued a code before code("login",
        // …) reads it on the next line.
        kotlinx.coroutines.runBlocking { requestLoginPhoneSecurityCode("13800138000", "86", null) }
        loginWithPhoneSecurityCode(phoneForm, "13800138000", LoginTestSupport.code("login", "13800138000"), null, null, outcome)
        await("the phone login to end") { outcome.done }
        // The phone login reports error code -1 as its failure, and the refusal dialog shows the
        // same text.
        assertEquals(-1, outcome.failure!!.errorCode)
        assertEquals("Atwork 没有有效的许可证", refusal())
        assertFalse(LoginUserInfo.getInstance().isLogin(app))

        // the face login (its face result stands for the password) stops there too
        ShadowDialog.reset()
        val entry = Robolectric.buildActivity(BasicLoginActivity::class.java).setup().get()
        entry.findViewById<TextView>(R.id.et_login_username).text = "zhangsan"
        entry.supportFragmentManager.fragments.first { it is LoginWithAccountHavingFaceAuthFragment }
            .onActivityResult(17, Activity.RESULT_OK, Intent().putExtra("BIO_FACE_PHOTO_PATH", "face.jpg"))
        await("the face login's licence refusal") { refusal() != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Atwork 没有有效的许可证", refusal())
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(LoginUserInfo.getInstance().isLogin(app))

        ShadowDialog.reset()
        loginThroughStandIn(app, "u1")
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.getMainActivityIntent(app, false)).setup()
        await("the main screen's licence refusal") { refusal() != null }
        assertFalse(LoginUserInfo.getInstance().isLogin(app))
    }

    /**
     * Reads tv_content of the latest dialog only while it is showing, and returns null otherwise.
     * The id is looked up by name in the app's package through getIdentifier.
     */
    private fun refusal(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(app.resources.getIdentifier("tv_content", "id", app.packageName))?.text?.toString()
}
