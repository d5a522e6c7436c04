/*
 * Runs the two diagnosis screens after a fresh stub server and a login, and checks what each one
 * reports. setUp resets the server, logs zhangsan in and fetches the domain settings, and tearDown
 * lets background work settle before the next test. The system test waits for its results, reads
 * each status row, then uploads its log to the media endpoint. The message-notice test first logs
 * in through LoginService and waits for success. It then reads the notice rows and checks the log
 * file, whose path is named in a toast and whose text is stored as Base64.
 */
package com.selnotro.atwork.modules.setting

import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.auth.LoginDeviceNeedAuthResult
import com.selnotro.atwork.modules.login.LoginTestSupport
import com.selnotro.atwork.modules.login.listener.LoginNetListener
import com.selnotro.atwork.modules.login.service.LoginService
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.atwork.modules.setting.activity.MessageNoticeDiagnosisActivity
import com.selnotro.atwork.modules.setting.activity.SystemDiagnosticsActivity
import com.selnotro.stub.MediaEndpoints
import com.selnotro.stub.StubServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** X1, X2: the two diagnoses run their checks against the stand-in and upload or keep their logs. */
@RunWith(RobolectricTestRunner::class)
class DiagnosisJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        LoginTestSupport.freshServer()
        loginThroughStandIn(app, "zhangsan")
        // the domain's settings, as the login fetched them
        DomainSettingsManager.getInstance().requestDomainSettingsSync(app)
    }

    /** The login's and the checks' background work ends before the next test's app. */
    @After
    fun tearDown() = LoginTestSupport.settle()

    /** As awaitMain, with the screen's clock running (the checks pace themselves with delays). */
    private fun awaitRunning(timeoutMillis: Long = 30_000, done: () -> Boolean) =
        awaitMain(timeoutMillis) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    /**
     * Also prints each row's resource name and text, so the values are visible when an assertion
     * fails.
     */
    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString().also { println("${activity.resources.getResourceEntryName(id)}: $it") }

    @Test
    fun systemDiagnosisReadsTheServerAndUploadsItsLog() {
        val screen = Robolectric.buildActivity(SystemDiagnosticsActivity::class.java).setup().get()
        // awaitRunning advances the main looper 20 ms on every poll, so the delays the checks post
        // do elapse; here it waits up to 120 s instead of its default 30 s.
        awaitRunning(120_000) { screen.findViewById<View>(R.id.ll_system_func).visibility == View.VISIBLE }
        assertEquals("10.0.0", text(screen, R.id.tv_backend_version))
        assertEquals("Normal", text(screen, R.id.tv_time_detect_status))
        assertEquals("Normal", text(screen, R.id.tv_media_detect_status))
        // no IM connection in this build: the check says so
        assertEquals("Abnormal", text(screen, R.id.tv_im_detect_status))
        // no outside network here: the internet checks fail, the stand-in's address resolves
        assertTrue(text(screen, R.id.tv_net_status_detect_status).contains("internet not resolved,licence server"))

        screen.findViewById<View>(R.id.tv_upload_log).performClick()
        val media = StubServers.api().part(MediaEndpoints::class.java)
        // The upload is polled for by its file name, system_diagnosis.
        awaitMain { media.file("system_diagnosis") != null }
        // The uploaded bytes are checked for one fixed log line from the server-configuration
        // step.
        assertTrue(String(media.file("system_diagnosis").bytes).contains("请求服务器配置信息成功"))
    }

    @Test
    fun messageNoticeDiagnosisReportsThePushTestAndKeepsItsLog() {
        // logged in as the password form does (this device registers no push channel)
        var loggedIn = false
        // Waits on loginSuccess; networkFail throws an AssertionError carrying the failure
        // message, and the other two callbacks are ignored.
        LoginService(app).login("zhangsan", "Abc12345", null, object : LoginNetListener {
            override fun loginSuccess(clientId: String, needInitPwd: Boolean) {
                loggedIn = true
            }

            override fun loginDeviceNeedAuth(result: LoginDeviceNeedAuthResult) {}
            override fun onLoginGetHttpResult(httpResult: HttpResult) {}
            override fun networkFail(reason: NetWorkFailReason) = throw AssertionError("login refused: ${reason.errorMsg}")
        })
        awaitMain { loggedIn }
        val screen = Robolectric.buildActivity(MessageNoticeDiagnosisActivity::class.java).setup().get()
        // Uses awaitRunning's default timeout, with the clock advanced on each poll, until the
        // message panel shows.
        awaitRunning() { screen.findViewById<View>(R.id.ll_message_func).visibility == View.VISIBLE }
        assertEquals("Normal", text(screen, R.id.tv_in_app_notice_detect_status))
        // the stand-in's answer shows on the push rows
        assertEquals("The push test failed", text(screen, R.id.tv_push_msg_detect_status))
        assertTrue(text(screen, R.id.tv_push_setting_detect_status).contains("no push channel"))

        screen.findViewById<View>(R.id.tv_download_log).performClick()
        awaitMain { ShadowToast.getTextOfLatestToast()?.startsWith("Log saved") == true }
        // The saved path is cut out of the toast text, between "Success(" and the closing
        // parenthesis.
        val kept = File(ShadowToast.getTextOfLatestToast().substringAfter("Success(").removeSuffix(")"))
        // The file holds Base64 without line wraps; once decoded it has to contain a fixed log
        // line for the push test.
        assertTrue(String(Base64.decode(kept.readText(), Base64.NO_WRAP)).contains("推送消息测试 异常"))
    }
}
