package com.selnotro.atwork.modules.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.modules.login.listener.BasicLoginNetListener
import com.selnotro.stub.StubServers
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the login tests share: the stand-in as a fresh server, and waiting for the app's background work. */
object LoginTestSupport {

    val app get() = RuntimeEnvironment.getApplication()

    /** A fresh stand-in; the app knows its domain settings, as the login screen fetches them first. */
    fun freshServer() {
        before = appJobs()
        StubServers.startAll()
        StubServers.reset()
        DomainSettingsManager.getInstance().requestDomainSettingsSync(app)
    }

    private var before: Set<kotlinx.coroutines.Job> = emptySet()

    private fun appJobs(): Set<kotlinx.coroutines.Job> =
        com.w6s.scope.coroutineContext[kotlinx.coroutines.Job]?.children?.toSet().orEmpty()

    /**
     * Gives the app-wide background work a test started (e.g. the device key fetched again after a
     * login) a few seconds to end, so that none of it runs into the next test's fresh app; work
     * that lives on (a screen's listener) is left alone.
     */
    fun settle() {
        val started = appJobs() - before
        val end = System.currentTimeMillis() + 3_000
        while (started.any { !it.isCompleted } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Runs the main looper (requests answer on other threads) until the condition holds. */
    fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** The next screen the activity started, once it does. */
    fun awaitStarted(activity: Activity): Intent {
        var next: Intent? = null
        await("a started screen") { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    /** The code the stand-in last "sent" to the principal. */
    fun code(purpose: String, principal: String): String = StubServers.codes().lastCode(purpose, principal)!!

    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

    /** A listener that keeps how a login ended. */
    class Outcome : BasicLoginNetListener {
        var needInitPwd: Boolean? = null
        var failure: NetWorkFailReason? = null
        val done get() = needInitPwd != null || failure != null

        override fun loginSuccess(clientId: String, needInitPwd: Boolean) {
            this.needInitPwd = needInitPwd
        }

        override fun networkFail(reason: NetWorkFailReason) {
            failure = reason
        }
    }
}
