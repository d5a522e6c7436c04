/*
 * Tests the H5 dialog that hosts a light app. attendance() logs in, sets the current org and
 * queries the attendance app, blocking in awaitMain until the listener fills it.
 * WebViewDialogFragment.show places the dialog on a host activity; its single child is a
 * WebViewH5Fragment whose WebviewFragment owns the web view. The checks cover the loaded address,
 * the title, how the web view client routes links, and closing by back or dismiss. They also check
 * that recreating the host keeps the dialog and reloads the page, and that dismissing leaves
 * AppWebViewStack and sWebActivityQueue as they were.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.net.Uri
import android.webkit.WebResourceRequest
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.app.AppWebViewStack
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.atwork.modules.web.fragment.WebviewFragment
import com.selnotro.stub.StubServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** C8: a light app opens in the H5 dialog (its page, its title); a schema link in the page opens in the app; back closes the dialog; a page turned with the screen loads again and is let go once closed. */
@RunWith(RobolectricTestRunner::class)
class H5DialogJobTest {

    private fun attendance(): App {
        val app = RuntimeEnvironment.getApplication()
        loginThroughStandIn(app)
        PersonalShareInfo.getInstance().setCurrentOrg(app, "org1")
        var attendance: App? = null
        // networkFail is empty, so a failed query shows up only as awaitMain never seeing the app.
        AppManager.getInstance().queryApp(app, "attendance", "org1", object : AppManager.GetAppFromMultiListener {
            override fun onSuccess(app: App) { attendance = app }
            override fun networkFail(reason: NetWorkFailReason) {}
        })
        awaitMain { attendance != null }
        return attendance!!
    }

    @Test
    fun aLightAppOpensInTheDialogAndASchemaLinkInItOpensInTheApp() {
        val app = RuntimeEnvironment.getApplication()
        val attendance = attendance()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val dialog = WebViewDialogFragment.show(host.supportFragmentManager, WebViewControlAction.newAction().setAppBundle(attendance.mainBundle))
        awaitMain { dialog.childFragmentManager.fragments.isNotEmpty() }
        val h5 = dialog.childFragmentManager.fragments.single() as WebViewH5Fragment
        val page = h5.mWorkPlusWebView as WebviewFragment
        // The load is asynchronous, so the test waits until the shadow web view records an address
        // before comparing it.
        awaitMain { shadowOf(page.webView).lastLoadedUrl != null }
        // The expected address is built from the port StubServers reports for its api server.
        assertEquals("http://127.0.0.1:${StubServers.api().port()}/app-pages/attendance", shadowOf(page.webView).lastLoadedUrl)
        assertEquals("移动考勤", h5.requireView().findViewById<TextView>(R.id.webview_title).text.toString())

        // a tap on a link: web links stay in the page, the app's own route opens its screen
        val client = shadowOf(page.webView).webViewClient
        // false means the client leaves an ordinary web link for the web view to load itself.
        assertFalse(client.shouldOverrideUrlLoading(page.webView!!, request("https://example.com/next")))
        // true means the client handled the app's own scheme link itself, and the next lines
        // expect a ChatDetailActivity launch.
        assertTrue(client.shouldOverrideUrlLoading(page.webView!!, request("atwork://chat_detail?from=bob&to=u1")))
        // The launch may be recorded on the host activity or on the application, so both are read.
        val opened = shadowOf(host).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(ChatDetailActivity::class.java.name, opened.component!!.className)

        h5.requireView().findViewById<android.view.View>(R.id.webview_back).performClick()
        // Back has closed the dialog once its tag no longer resolves in the host's fragment
        // manager.
        awaitMain { host.supportFragmentManager.findFragmentByTag("WebViewDialogFragment") == null }
    }

    @Test
    fun aLightAppTurnedWithTheScreenLoadsAgainAndIsNoLongerCountedOnceClosed() {
        val attendance = attendance()
        // The queue size before opening is the baseline it must return to after dismissal.
        val queued = WebViewH5Fragment.sWebActivityQueue.size
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val dialog = WebViewDialogFragment.show(screen.get().supportFragmentManager, WebViewControlAction.newAction().setAppBundle(attendance.mainBundle))
        awaitMain { dialog.childFragmentManager.fragments.isNotEmpty() }

        // the screen turns: the page is kept, gets a new view and loads in a new web fragment
        screen.recreate()
        // After recreate the fragment manager belongs to the new activity instance, so the dialog
        // is looked up again by its tag.
        val turned = screen.get().supportFragmentManager.findFragmentByTag("WebViewDialogFragment") as WebViewDialogFragment
        awaitMain { turned.childFragmentManager.fragments.isNotEmpty() }
        val h5 = turned.childFragmentManager.fragments.single() as WebViewH5Fragment
        // The inner WebviewFragment under R.id.webview_fragment must load an address again in the
        // new view.
        awaitMain { (h5.childFragmentManager.findFragmentById(R.id.webview_fragment) as? WebviewFragment)?.webView?.let { shadowOf(it).lastLoadedUrl } != null }

        turned.dismiss()
        awaitMain { !turned.isAdded }
        // Once dismissed, the app's id must be gone from AppWebViewStack and the queue back at its
        // baseline.
        assertFalse(AppWebViewStack.contains(attendance.mainBundle.appId))
        assertEquals(queued, WebViewH5Fragment.sWebActivityQueue.size)
    }

    /**
     * A main-frame GET with a user gesture and no headers, enough to pass to
     * shouldOverrideUrlLoading.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
