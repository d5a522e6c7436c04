/*
 * Exercises screens reached from the "+" menu and the bot lists with Robolectric against
 * StubServers: call history, joining and creating an organisation, app feedback, and bot lists.
 * Each test logs in with org1 as the current organisation, opens its activity and acts on the
 * views. It then waits on the main looper for the stub's answer. Finally it checks either the
 * started intent or the state held by the stub's endpoint parts. rows forces a layout and treats
 * every child as a TextView. startedChat reads the session id of a started ChatDetailActivity.
 */
package com.selnotro.atwork.modules.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.aboutatwork.activity.FeedbackActivity
import com.selnotro.atwork.modules.bot.ui.activity.AiListActivity
import com.selnotro.atwork.modules.bot.ui.activity.BotListActivity
import com.selnotro.atwork.modules.bot.ui.activity.HomeBotListActivity
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.login.activity.AddOrCreateOrganizationActivity
import com.selnotro.atwork.modules.meeting.activity.JoinUmeetingActivity
import com.selnotro.atwork.modules.voip.activity.VoipHistoryActivity
import com.selnotro.atwork.modules.voip.activity.meet.MeetCallActivity
import com.selnotro.atwork.modules.voip.support.meet.MeetVoipMeetingController
import com.selnotro.stub.AppEndpoints
import com.selnotro.stub.MeetEndpoints
import com.selnotro.stub.OrganizationEndpoints
import com.selnotro.stub.StubServers
import com.velbevan.db.service.repository.UserRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The "+" menu's screens and the bot lists, each through its screen and the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class PlusMenuScreensJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun rows(group: ViewGroup): List<TextView> {
        // measure(0, 0) passes an unspecified spec, and layout then gives a 1080 by 4000 frame so
        // a RecyclerView binds its rows. Any child that is not a TextView makes the cast throw.
        group.measure(0, 0); group.layout(0, 0, 1080, 4000)
        return (0 until group.childCount).map { group.getChildAt(it) as TextView }
    }

    private fun login(userId: String) {
        loginThroughStandIn(app, userId)
        // Makes org1 current, which is the organisation id used by the join and feedback checks
        // below.
        PersonalShareInfo.getInstance().setCurrentOrg(app, "org1")
    }

    private fun startedChat(): String? =
        shadowOf(app).nextStartedActivity?.takeIf { it.component!!.className == ChatDetailActivity::class.java.name }?.getStringExtra(ChatDetailActivity.DATA_SESSION_ID)

    @Test
    fun callHistoryListsTheUsersMeetingsJoinsAnOpenOneAndCallsAnEndedOnesPeopleAgain() {
        login("u7")
        UserRepository.getInstance().insertUser(User().apply { mUserId = "u7"; mName = "u7" })
        // The version and the meet switches enable the meeting features. These settings replace
        // the empty settings written at login.
        DomainSettingsManager.getInstance().updateDomainSettings(app, DomainSettings().apply {
            version = "10.0.0"
            envsSettings = listOf("WORKPLUS_MEET_ENABLED" to "true", "WORKPLUS_MEET_WEB_URL" to AtworkConfig.API_URL + "meet/")
                .map { (k, v) -> DomainEnvSetting().apply { mKey = k; mValue = v } }
        })
        val meetings = StubServers.api().part(MeetEndpoints::class.java).meetings
        // Adds u7 to the invitees of every stub meeting so that u7's history lists them all.
        meetings.values.forEach { it.invited.add("u7") }

        val history = Robolectric.buildActivity(VoipHistoryActivity::class.java).setup().get()
        val list = history.findViewById<ViewGroup>(R.id.ll_voip_history)
        awaitMain { list.childCount == 2 }
        // Each row shows the title, the meeting number and the status. The ended meeting is listed
        // first.
        assertEquals(listOf("Last review（100200）已结束", "Weekly sync（100100）进行中"), rows(list).map { it.text.toString() })

        // Tapping the ongoing meeting opens the join screen with its number in the meeting_no
        // query parameter.
        rows(list)[1].performClick()
        val join = shadowOf(app).nextStartedActivity
        assertEquals(JoinUmeetingActivity::class.java.name, join.component!!.className)
        assertEquals("100100", join.data!!.getQueryParameter("meeting_no"))

        // Tapping the ended meeting starts a new call. Once the stub holds a meeting hosted by u7,
        // its only invitee must be u2.
        rows(list)[0].performClick()
        assertEquals(MeetCallActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        awaitMain { meetings.values.any { it.host == "u7" } }
        assertEquals(listOf("u2"), meetings.values.single { it.host == "u7" }.invited)
        // Ends the call started above so it does not carry over into later tests.
        MeetVoipMeetingController.stopCall()
    }

    @Test
    fun joiningFindsAnOrganisationAndAppliesAndCreatingMakesTheUserItsAdmin() {
        login("dave")
        val organizations = StubServers.api().part(OrganizationEndpoints::class.java)
        // The ACTION_ADD_TYPE extra makes this screen search for a matching organisation and apply
        // to it.
        val join = Robolectric.buildActivity(AddOrCreateOrganizationActivity::class.java,
            Intent(app, AddOrCreateOrganizationActivity::class.java).putExtra("ACTION_TYPE", "ACTION_ADD_TYPE")).setup().get()
        join.findViewById<EditText>(R.id.et_org_name).setText("Selno")
        join.findViewById<View>(R.id.tv_org_action).performClick()
        val results = join.findViewById<ViewGroup>(R.id.ll_org_results)
        awaitMain { results.childCount == 1 }
        // An ideographic space separates the organisation name from the row's action label.
        assertEquals("Selnotro　加入组织", rows(results)[0].text.toString())
        rows(results)[0].performClick()
        // After applying, the same row shows its new state, and the stub records dave as the only
        // applicant.
        awaitMain { results.childCount == 1 && rows(results)[0].text.toString() == "Selnotro　已申请" }
        assertEquals(setOf("dave"), organizations.organization("org1").applicants)

        val create = Robolectric.buildActivity(AddOrCreateOrganizationActivity::class.java,
            Intent(app, AddOrCreateOrganizationActivity::class.java).putExtra("ACTION_TYPE", "ACTION_CREATE_TYPE")).setup().get()
        create.findViewById<EditText>(R.id.et_org_name).setText("Acme")
        create.findViewById<View>(R.id.tv_org_action).performClick()
        // The create screen finishes once the new organisation has been created.
        awaitMain { create.isFinishing }
        // Built without an action extra, the screen searches, and the newly created organisation
        // is shown with the already-joined label.
        val search = Robolectric.buildActivity(AddOrCreateOrganizationActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.et_org_name).setText("Acme")
        search.findViewById<View>(R.id.tv_org_action).performClick()
        val found = search.findViewById<ViewGroup>(R.id.ll_org_results)
        awaitMain { found.childCount == 1 }
        assertEquals("Acme　已加入", rows(found)[0].text.toString())
    }

    @Test
    fun feedbackOnAnAppIsSent() {
        login("u1")
        val bundle = AppBundles().apply { appId = "news"; mOrgId = "org1"; mBundleName = "新闻中心" }
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, FeedbackActivity.getIntent(app, bundle)).setup().get()
        feedback.findViewById<EditText>(R.id.et_feedback_content).setText("推送太多")
        feedback.findViewById<View>(R.id.tv_feedback_send).performClick()
        awaitMain { feedback.isFinishing }
        // The stub stores each feedback as appId, user id and content joined by colons.
        assertEquals(listOf("news:u1:推送太多"), StubServers.api().part(AppEndpoints::class.java).feedbacks)
    }

    @Test
    fun theBotListsOpenABotsChatAndAnOwnerAddsABotToTheChat() {
        login("u1")
        // Both list screens show three bots, and tapping the first row opens the chat with
        // bot-news.
        for (screen in listOf(HomeBotListActivity::class.java, AiListActivity::class.java)) {
            val bots = Robolectric.buildActivity(screen).setup().get()
            val list = bots.findViewById<RecyclerView>(R.id.rv_home_bots)
            awaitMain { rows(list).size == 3 }
            rows(list)[0].performClick()
            assertEquals("bot-news", startedChat())
        }
        assertEquals("Ai", Robolectric.buildActivity(AiListActivity::class.java).setup().get().findViewById<TextView>(R.id.title_bar_common_title).text)

        // A channel source context combined with DATA_CAN_MANAGE true gives the owner's list,
        // where bots can be added.
        val chat = SourceContext(sourceId = "ch-bots", sourceParticipantType = ParticipantType.Channel)
        val manage = Robolectric.buildActivity(BotListActivity::class.java, Intent(app, BotListActivity::class.java)
            .putExtra("DATA_SOURCE_CONTEXT", chat).putExtra("DATA_CAN_MANAGE", true)).setup().get()
        val list = manage.findViewById<RecyclerView>(R.id.rv_home_bots)
        awaitMain { rows(list).size == 3 }
        // Tapping the second row adds that bot to the channel. The list then shows it first
        // without the add label, and the other two bots are still offered.
        rows(list)[1].performClick()
        awaitMain { rows(list)[0].text == "公司公告助手" }
        assertEquals(listOf("公司公告助手", "新闻中心助手　添加", "人事服务助手　添加"), rows(list).map { it.text.toString() })

        // Without manage rights, only the channel's bot is listed, as a single row, and tapping it
        // opens the chat with bot-notice.
        val member = Robolectric.buildActivity(BotListActivity::class.java, Intent(app, BotListActivity::class.java)
            .putExtra("DATA_SOURCE_CONTEXT", chat).putExtra("DATA_CAN_MANAGE", false)).setup().get()
        val shown = member.findViewById<RecyclerView>(R.id.rv_home_bots)
        awaitMain { rows(shown).size == 1 }
        rows(shown)[0].performClick()
        assertTrue(startedChat() == "bot-notice")
    }
}
