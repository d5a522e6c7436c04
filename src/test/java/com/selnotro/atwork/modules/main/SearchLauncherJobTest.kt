/*
 * Drives the search entry points under Robolectric and checks which search categories each one
 * passes and what the search screen then lists and opens. The helper searched takes the next
 * started activity, checks that it is the search screen, and returns the categories from its
 * control action. Each test therefore calls it right after the launch it inspects, and each call
 * consumes that intent. The first test starts from the main screen and types into the search
 * screen it opens. The second fills the device's people and discussions before searching. The
 * third calls SearchRouter directly, before and after changing the domain settings.
 */
package com.selnotro.atwork.modules.main

import android.app.Activity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.velbevan.db.service.repository.UserRepository
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.selnotro.atwork.modules.search.activity.NewSearchActivity
import com.selnotro.atwork.modules.search.model.NewSearchControlAction
import com.selnotro.atwork.modules.search.model.SearchContent.*
import com.selnotro.atwork.modules.search.util.SearchRouter
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.organization.requstModel.OrganizationViewRangeAction
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.velbevan.workplus.module.contact.repository.EmployeeTreeRepository
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** M4: the main screen's search opens the search screen over what the tab shown lists. */
@RunWith(RobolectricTestRunner::class)
class SearchLauncherJobTest {

    /**
     * A getter, so every access reads the application Robolectric made for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Fails the test with a null pointer error when nothing was started or the intent carries no
     * control action.
     */
    private fun searched(activity: Activity): List<Any> {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NewSearchActivity::class.java.name, intent.component!!.className)
        // Converted to a list so that assertEquals compares elements in order; arrays would be
        // compared by identity.
        return intent.getParcelableExtra<NewSearchControlAction>(NewSearchActivity.DATA_NEW_SEARCH_CONTROL_ACTION)!!.searchContentList.toList()
    }

    @Test
    fun searchFromTheMainScreenOpensTheSearchScreen() {
        loginThroughStandIn(app)
        forgetTabs(app)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The categories asserted below are those of the message tab, so the click waits until
        // that tab is current.
        awaitMain { main.currentTabId == "message" }
        main.findViewById<android.view.View>(R.id.title_bar_main_search).performClick()
        // peek leaves the intent queued, so searched(main) on the next line still finds it, and
        // the same intent then builds the search screen.
        val intent = shadowOf(main).peekNextStartedActivity()
        assertEquals(listOf(SEARCH_USER_W6S, SEARCH_DISCUSSION_W6S, SEARCH_APP, SEARCH_MESSAGES_W6S, SEARCH_BING, SEARCH_DEPARTMENT, SEARCH_BOT, SEARCH_CHANNEL), searched(main))

        val search = Robolectric.buildActivity(NewSearchActivity::class.java, intent).setup().get()
        // only the categories the device keeps are listed
        assertEquals("搜索：联系人 · 群组 · 聊天记录 · 频道", search.findViewById<android.widget.TextView>(R.id.tv_search_scope).text.toString())

        // a keyword finds the contacts and chats the device keeps by name; none found says so
        UserRepository.getInstance().insertUser(User().apply { mUserId = "u7"; mName = "Wang Wu" })
        // A message received from u7 gives a chat that the keyword finds under u7's stored name,
        // as the second result row shows.
        ChatSessionDataWrap.getInstance().addMessage(DocChatMessage().apply { deliveryId = "m1"; from = "u7"; to = "u1"; chatSendType = ChatSendType.RECEIVER })
        val keyword = search.findViewById<android.widget.EditText>(R.id.et_search_content)
        // Lower-case "wang" matches "Wang Wu", so matching ignores case; the rows are read right
        // after setText, with no wait.
        keyword.setText("wang")
        val results = search.findViewById<android.view.ViewGroup>(R.id.ll_search_results)
        // Each row is a TextView with its category label in front; the contact row comes first and
        // the chat row second, and the clicks below rely on that order.
        assertEquals(listOf("联系人：Wang Wu", "聊天记录：Wang Wu"), (0 until results.childCount).map { (results.getChildAt(it) as android.widget.TextView).text.toString() })
        assertEquals(android.view.View.GONE, search.findViewById<android.view.View>(R.id.tv_search_no_result).visibility)
        // a tap opens the result: the person's card, the chat
        results.getChildAt(0).performClick()
        // The contact card's intent carries the whole User under "DATA_USER".
        assertEquals("Wang Wu", (shadowOf(search).nextStartedActivity.getSerializableExtra("DATA_USER") as User).showName)
        results.getChildAt(1).performClick()
        assertEquals(ChatDetailActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
        // A keyword that matches nothing empties the list and shows the no-result view.
        keyword.setText("zhao")
        assertEquals(0, results.childCount)
        assertEquals(android.view.View.VISIBLE, search.findViewById<android.view.View>(R.id.tv_search_no_result).visibility)
    }

    /** The people the organisation tree loaded are contacts; a discussion is found by its name. */
    @Test
    fun treePeopleAndDiscussionsAreFoundByName() {
        loginThroughStandIn(app)
        // Opens the search screen directly with only the contact and discussion categories.
        val search = Robolectric.buildActivity(NewSearchActivity::class.java, NewSearchActivity.getIntent(app,
            NewSearchControlAction(arrayOf(SEARCH_USER_W6S, SEARCH_DISCUSSION_W6S)))).setup().get()
        val results = search.findViewById<android.view.ViewGroup>(R.id.ll_search_results)
        val keyword = search.findViewById<android.widget.EditText>(R.id.et_search_content)
        // A lambda, so each call reads the rows rebuilt for the latest keyword.
        val rows = { (0 until results.childCount).map { results.getChildAt(it) as android.widget.TextView } }
        keyword.setText("钱")
        // Before the tree is loaded, the person is not found.
        assertEquals(false, rows().any { it.text.toString() == "联系人：钱七" })
        // a department's page of its employees (past its sub-departments) keeps its people
        runBlocking { EmployeeTreeRepository().queryUserOrgAndEmployeeCompat("org1", "sales", 1, OrganizationViewRangeAction().apply { orgSkip = 100 }).collect() }
        keyword.setText("钱七")
        assertEquals(true, rows().any { it.text.toString() == "联系人：钱七" })

        // Set from the listener's callback; the wait at 212 ends once it is set.
        var made: Discussion? = null
        DiscussionManager.getInstance().createDiscussion(app, listOf(User().apply { mUserId = "u2"; mName = "u2" }, User().apply { mUserId = "carol"; mName = "carol" }),
            object : BaseNetWorkListener<Discussion>() {
                override fun onSuccess(result: Discussion) { made = result }
                // A network failure is not recorded, so made stays null.
                override fun networkFail(reason: com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason) {}
            })
        awaitMain { made != null }
        // Upper-case "CAROL" matches the member carol. The discussion row joins its members' names
        // with "、", and last picks the final row with that text.
        keyword.setText("CAROL")
        rows().last { it.text.toString() == "群组：u2、carol" }.performClick()
        // The chat opened from the row carries the new discussion's id as its session id.
        assertEquals(made!!.mDiscussionId, shadowOf(search).nextStartedActivity.getStringExtra(ChatDetailActivity.DATA_SESSION_ID))
    }

    /** The categories follow the entry and the domain's switches. */
    @Test
    fun categoriesFollowTheEntryAndTheDomain() {
        // A plain activity is enough: SearchRouter starts the search from it, and searched reads
        // the launch from its shadow.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SearchRouter.routeSearch4ContactFragment(activity)
        // The contact fragment's entry asks for users, discussions and departments only.
        assertEquals(listOf(SEARCH_USER_W6S, SEARCH_DISCUSSION_W6S, SEARCH_DEPARTMENT), searched(activity))

        // With these settings, the contact list entry's expected list below includes SEARCH_DEVICE
        // and leaves out SEARCH_BING.
        DomainSettingsManager.getInstance().updateDomainSettings(app, DomainSettings().apply {
            envsSettings = listOf(DomainEnvSetting().apply { mKey = "FILE_ASSISTANT_ENABLED"; mValue = "1" },
                DomainEnvSetting().apply { mKey = "FEATURE_CONTROL_DISABLED"; mValue = "bing" })
        })
        SearchRouter.routeSearch4ContactListFragment(activity)
        assertEquals(listOf(SEARCH_USER_W6S, SEARCH_DISCUSSION_W6S, SEARCH_APP, SEARCH_MESSAGES_W6S, SEARCH_DEPARTMENT, SEARCH_DEVICE, SEARCH_BOT, SEARCH_CHANNEL), searched(activity))

        // a federation's chat list also searches its messages, its contact list does not
        SearchRouter.routeSearchInFederation(activity, "fed-1", MainParentLayout.IN_CHAT_LIST_FEDERATION)
        // Inside a federation's chat list, the federation's users, discussions and messages are
        // searched.
        assertEquals(listOf(SEARCH_USER_FEDERATION, SEARCH_DISCUSSION_FEDERATION, SEARCH_MESSAGES_FEDERATION), searched(activity))
        SearchRouter.routeSearchInFederation(activity, "fed-1", MainParentLayout.IN_CONTACT_LIST_FEDERATION)
        // Inside its contact list, the same two categories are searched, without messages.
        assertEquals(listOf(SEARCH_USER_FEDERATION, SEARCH_DISCUSSION_FEDERATION), searched(activity))
    }
}
