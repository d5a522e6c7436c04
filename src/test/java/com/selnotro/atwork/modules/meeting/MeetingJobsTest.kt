package com.selnotro.atwork.modules.meeting

import android.content.Intent
import com.selnotro.atwork.cordova.plugin.message.SelectMessagesPageActivity
import android.net.Uri
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.atwork.modules.meeting.activity.JoinUmeetingActivity
import com.selnotro.atwork.modules.meeting.route.manager.MeetingRouteKind
import com.selnotro.atwork.modules.meeting.route.manager.MeetingRouteMapping
import com.selnotro.atwork.modules.meeting.service.WpMeetServiceGate
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.voip.activity.meet.MeetCallActivity
import com.selnotro.atwork.modules.voip.support.meet.MeetVoipMeetingController
import com.selnotro.stub.ImEndpoints
import com.selnotro.stub.MeetEndpoints
import com.selnotro.stub.StubServers
import com.velbevan.db.service.repository.UserRepository
import com.velbevan.meet.activity.JitsiMeetActivityWithCallback
import com.velbevan.meet.service.MeetingForegroundService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** MM1 and MM3's meeting: meetings on the meeting server, joined through the meeting SDK; the route and gate rules. */
@RunWith(RobolectricTestRunner::class)
class MeetingJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val meetings get() = StubServers.api().part(MeetEndpoints::class.java).meetings

    private fun meetingDomain(vararg envs: Pair<String, String>) {
        DomainSettingsManager.getInstance().updateDomainSettings(app, DomainSettings().apply {
            version = "10.0.0"
            envsSettings = envs.map { (k, v) -> DomainEnvSetting().apply { mKey = k; mValue = v } }
        })
    }

    /** Each test its own user: a user's ticket is kept for the app's life, the stand-in's tickets not past a test. */
    private fun loginWithMeetings(userId: String) {
        loginThroughStandIn(app, userId)
        UserRepository.getInstance().insertUser(User().apply { mUserId = userId; mName = userId })
        PersonalShareInfo.getInstance().setCurrentOrg(app, "org1")
        meetingDomain("WORKPLUS_MEET_ENABLED" to "true", "WORKPLUS_MEET_WEB_URL" to AtworkConfig.API_URL + "meet/")
    }

    private fun openLink(url: String): Intent {
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        RouteActionConsumer.route(from, RouteParams.Builder().uri(Uri.parse(url)).build())
        val join = shadowOf(app).nextStartedActivity
        assertEquals(JoinUmeetingActivity::class.java.name, join.component!!.className)
        Robolectric.buildActivity(JoinUmeetingActivity::class.java, join).setup()
        return join
    }

    /** MM1: a meeting link joins the meeting's room (the meeting screen and its foreground service); hanging up leaves it. */
    @Test
    fun meetingLinkJoinsTheRoomAndHangUpLeavesIt() {
        loginWithMeetings("u1")
        openLink("atwork://meeting?type=wp_meet&action=join&meeting_no=100100")
        var meetingScreen: Intent? = null
        awaitMain { shadowOf(app).nextStartedActivity?.also { meetingScreen = it } != null }
        assertEquals(JitsiMeetActivityWithCallback::class.java.name, meetingScreen!!.component!!.className)
        assertEquals(MeetingForegroundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        val screen = Robolectric.buildActivity(JitsiMeetActivityWithCallback::class.java, meetingScreen).setup().get()
        awaitMain { CurrentVoipMeetingManager.isVoipHandlingCall() }
        assertTrue(meetings.getValue("100100").inRoom.containsKey("u1"))
        assertEquals("100100", CurrentVoipMeetingManager.getConferenceId())

        // the meeting screen's hang-up button
        val content = screen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        (0 until content.childCount).map { content.getChildAt(it) }.first { it is android.widget.Button }.performClick()
        awaitMain { !CurrentVoipMeetingManager.isVoipHandlingCall() && meetings.getValue("100100").inRoom.isEmpty() }
        assertTrue(screen.isFinishing)
    }

    /** A meeting that has ended, and a link without a meeting number, join nothing. */
    @Test
    fun endedMeetingAndMalformedLinkJoinNothing() {
        loginWithMeetings("u2")
        openLink("atwork://meeting?type=wp_meet&action=join&meeting_no=100200")
        awaitMain { ShadowToast.getTextOfLatestToast() == "The meeting has ended" }
        assertFalse(CurrentVoipMeetingManager.isVoipHandlingCall())

        openLink("atwork://meeting?type=wp_meet&action=join")
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun routeMappingRules() {
        assertEquals(MeetingRouteKind.APPOINT, MeetingRouteMapping.resolve("meeting", "wp_meet", "appoint"))
        assertEquals(MeetingRouteKind.JOIN, MeetingRouteMapping.resolve("meeting", "ZOOM", "Join"))
        assertEquals(MeetingRouteKind.JOIN, MeetingRouteMapping.resolve("meeting", "wp_meet", "join"))
        assertEquals(MeetingRouteKind.NONE, MeetingRouteMapping.resolve("meeting", null, "join"))
        assertEquals(MeetingRouteKind.NONE, MeetingRouteMapping.resolve("meeting", "skype", "join"))
        assertEquals(MeetingRouteKind.DETAIL, MeetingRouteMapping.resolve("meeting", "WP_MEET", "detail"))
        assertEquals(MeetingRouteKind.NONE, MeetingRouteMapping.resolve("meeting", "zoom", "detail"))
    }

    /** Without the domain's meeting service the gate refuses and tells the user; with it, it lets through. */
    @Test
    fun meetingGateFollowsTheDomainsMeetingService() {
        loginThroughStandIn(app)
        meetingDomain()
        assertFalse(WpMeetServiceGate.allowOrNotify())
        assertEquals("服务器没有安装会议服务", ShadowToast.getTextOfLatestToast())
        meetingDomain("WORKPLUS_MEET_ENABLED" to "true")
        assertTrue(WpMeetServiceGate.allowOrNotify())
    }

    /** MM3 from a web page: the page's "start" (its host calling WpMeetCordovaPlugin) creates a meeting on the meeting server with the page's other participants and joins it. */
    @Test
    fun pageStartsAMeetingOnTheServerAndJoinsIt() {
        loginWithMeetings("u3")
        AtworkConfig.VOIP_CONFIG.isOpenVoip = true
        try {
            val page = Robolectric.buildActivity(SelectMessagesPageActivity::class.java,
                Intent(app, SelectMessagesPageActivity::class.java).putExtra("participants", "u2,u3")).setup().get()
            // the page's tap comes long after any other tap of the app (a repeat within 500 ms is dropped)
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofDays(1))
            page.findViewById<android.view.View>(R.id.btn_page_meet_start).performClick()
            val answer = page.findViewById<android.widget.TextView>(R.id.tv_page_result)
            awaitMain { answer.text.isNotEmpty() }
            val created = meetings.values.single { it.host == "u3" }
            assertTrue(answer.text.toString(), answer.text.startsWith("ok: ") && answer.text.contains(created.no))
            assertEquals(listOf("u2"), created.invited)
            assertEquals(JitsiMeetActivityWithCallback::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        } finally {
            AtworkConfig.VOIP_CONFIG.isOpenVoip = false
        }
    }

    /** The block with calls through the meeting server on, as this user. */
    private fun chatCallsOf(userId: String, block: () -> Unit) {
        loginWithMeetings(userId)
        AtworkConfig.VOIP_CONFIG.isOpenVoip = true
        AtworkConfig.VOIP_CONFIG.sdkType = "wp_meet"
        try {
            block()
        } finally {
            AtworkConfig.VOIP_CONFIG.isOpenVoip = false
            AtworkConfig.VOIP_CONFIG.sdkType = ""
        }
    }

    /** The chat with u2's more panel's 视频通话: the call screen shows. */
    private fun videoCallU2(): Intent {
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(app, "u2")).setup().get()
        chat.findViewById<android.view.View>(R.id.iv_chat_more).performClick()
        val panel = chat.findViewById<android.view.ViewGroup>(R.id.chat_more_panel)
        (0 until panel.childCount).map { panel.getChildAt(it) as android.widget.TextView }.first { it.text == "视频通话" }.performClick()
        val call = shadowOf(app).nextStartedActivity
        assertEquals(MeetCallActivity::class.java.name, call.component!!.className)
        return call
    }

    /** MM3 from a chat: the more panel's video call creates a meeting with the chat's user, who gets its card; the call screen, then the meeting screen with its service; hang-up ends the call and the meeting. */
    @Test
    fun chatCallCreatesAMeetingWithTheCardAndHangUpEndsIt() = chatCallsOf("u4") {
        videoCallU2()

        var meetingScreen: Intent? = null
        awaitMain { shadowOf(app).nextStartedActivity?.also { meetingScreen = it } != null }
        assertEquals(JitsiMeetActivityWithCallback::class.java.name, meetingScreen!!.component!!.className)
        assertEquals(MeetingForegroundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val created = meetings.values.single { it.host == "u4" }
        assertEquals(listOf("u2"), created.invited)
        val card = StubServers.api().part(ImEndpoints::class.java).findMessage("u4", "u2", "WORKPLUS_MEET")!!
        assertTrue(card.get("body").toString().contains(created.no))

        val screen = Robolectric.buildActivity(JitsiMeetActivityWithCallback::class.java, meetingScreen).setup().get()
        awaitMain { CurrentVoipMeetingManager.isVoipHandlingCall() && created.inRoom.containsKey("u4") }
        val content = screen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        (0 until content.childCount).map { content.getChildAt(it) }.first { it is android.widget.Button }.performClick()
        awaitMain { CallState.CallState_Ended == CurrentVoipMeetingManager.callState && created.ended }
        assertEquals(null, CurrentVoipMeetingManager.workplusVoipMeetingId)
    }

    /** MM3 from a chat: hung up before the server has made the meeting, or while it is entered, the call joins nothing and keeps no meeting. */
    @Test
    fun aCallHungUpWhileItsMeetingIsMadeOrEnteredJoinsNothing() = chatCallsOf("u5") {
        videoCallU2()
        // the call screen's 挂断, before the main thread hears back from the meeting server
        MeetVoipMeetingController.stopCall()
        awaitMain { Thread.getAllStackTraces().keys.none { it.name == "voip-meet-create" } && meetings.values.any { it.host == "u5" } }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(null, CurrentVoipMeetingManager.workplusVoipMeetingId)
        assertEquals(null, shadowOf(app).nextStartedActivity)

        // again, hung up while the made meeting's room is asked for (the server answers once the call is over)
        videoCallU2()
        Thread.getAllStackTraces().keys.filter { it.name == "voip-meet-create" }.forEach { it.join() }
        val entering = synchronized(StubServers.api().part(MeetEndpoints::class.java)) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            MeetVoipMeetingController.stopCall()
            Thread.getAllStackTraces().keys.filter { it.name == "wp-meet-enter" }
        }
        entering.single().join()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
