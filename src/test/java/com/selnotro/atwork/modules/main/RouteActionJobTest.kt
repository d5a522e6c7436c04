package com.selnotro.atwork.modules.main

import android.content.Intent
import android.net.Uri
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.bing.activity.NewBingActivityV2
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.infrastructure.model.user.User
import com.velbevan.db.service.repository.UserRepository
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.qrcode.activity.QrLoginActivity
import com.selnotro.stub.StubServers
import com.selnotro.atwork.modules.newsSummary.activity.NewsSummaryActivity
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer
import com.selnotro.atwork.modules.route.manager.RouteActionFactory
import com.selnotro.atwork.modules.route.model.RouteParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** M3: the app's route URLs, opened as Android opens a link, run their actions. */
@RunWith(RobolectricTestRunner::class)
class RouteActionJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        loginThroughStandIn(app)
    }

    /** Opens the URL as a link: the system gives it to the activity whose filter takes it. */
    private fun open(url: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, target.name)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent.setClassName(app, target.name)).setup().get()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun routeUrlsOpenTheirScreens() {
        assertEquals(NewsSummaryActivity::class.java.name, open("atwork://news_summary")?.component?.className)

        // QR login: the scan is reported, then the user confirms the waiting client's login
        val code = StubServers.qrLogins().create("PC")
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("atwork://auth?id=${code.id}&action=login&app_name=PC")).setClass(app, MainActivity::class.java)).setup().get()
        awaitMain { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals("SCANNED", code.status)
        val confirm = Robolectric.buildActivity(QrLoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        confirm.findViewById<android.view.View>(R.id.tv_qr_login_confirm).performClick()
        awaitMain { confirm.isFinishing }
        assertEquals("CONFIRMED", code.status)

        // an expired code opens nothing and says why
        val expired = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("atwork://auth?id=gone")).setClass(app, MainActivity::class.java)).setup().get()
        awaitMain { ShadowToast.getTextOfLatestToast() == "the QR code has expired" }
        assertNull(shadowOf(expired).nextStartedActivity)
    }

    @Test
    fun chatBingAndDiscussionRoutesOpenTheirScreens() {
        val chat = open("atwork://chat_detail?from=u2&to=u1")!!
        assertEquals(ChatDetailActivity::class.java.name, chat.component?.className)
        assertEquals("u2", chat.getStringExtra(ChatDetailActivity.DATA_SESSION_ID))
        // a chat link that names nobody falls back to the main screen
        assertEquals(MainActivity::class.java.name, open("atwork://chat_detail")?.component?.className)
        assertEquals(NewBingActivityV2::class.java.name, open("atwork://bing?action=create")?.component?.className)
        // creating an app: the org's invite permission isn't known yet, so no permission is said
        assertNull(open("atwork://app?action=create"))
        assertTrue(ShadowToast.showedToast(app.getString(R.string.modularization_route_no_permission)))
        // inviting members goes through the same check
        ShadowToast.reset()
        assertNull(open("atwork://organization?action=inviteMember"))
        assertTrue(ShadowToast.showedToast(app.getString(R.string.modularization_route_no_permission)))
        // a new discussion starts from the user picker, the user selected
        UserRepository.getInstance().insertUser(User().apply { mUserId = "u1" })
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("atwork://discussion?action=create")).setClass(app, MainActivity::class.java)).setup().get()
        awaitMain { shadowOf(main).peekNextStartedActivity() != null }
        val picker = shadowOf(main).nextStartedActivity
        assertEquals(UserSelectActivity::class.java.name, picker.component?.className)
        assertEquals("u1", Robolectric.buildActivity(UserSelectActivity::class.java, picker).setup().get()
            .findViewById<android.widget.EditText>(R.id.etUserSelectIds).text.toString())
    }

    @Test
    fun onlyTheAppsOwnRoutesAreTaken() {
        assertTrue(RouteActionFactory.isLegal("ATWORK"))
        assertFalse(RouteActionFactory.isLegal("https"))
        assertFalse(RouteActionFactory.isLegal(null))
        // a web address or an unknown route is left to the caller
        assertFalse(RouteActionConsumer.route(app, RouteParams.Builder().uri(Uri.parse("https://news_summary/")).build()))
        assertNull(RouteActionFactory.produce(RouteParams.Builder().uri(Uri.parse("atwork://nowhere")).build()))
        assertNull(RouteActionFactory.produce(RouteParams.Builder().build()))
    }
}
