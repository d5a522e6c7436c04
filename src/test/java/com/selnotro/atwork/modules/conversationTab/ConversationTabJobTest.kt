/*
 * Checks a chat's tab features against the stub servers. filesTab starts a user, has the stub send
 * them one sample of each message type, logs them in and opens the files tab once the file is in
 * the shared chat data; chatWithTabDialog opens a chat and its tab edit dialog, and next sets up
 * NewConversationTabActivity from the intent the last tap started. The add and edit screens are
 * driven by typing and clicks, and each result is awaited in the chat's tab bar or the dialog. The
 * icon test calls the icon helper directly and compares the resource the drawable was made from.
 */
package com.selnotro.atwork.modules.conversationTab

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.conversationTab.Settings
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.infrastructure.newmessage.model.CheckStatus
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.conversationTab.ui.ConversationTabUI
import com.selnotro.atwork.modules.conversationTab.ui.activity.ConversationTabFileActivity
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.findText
import com.velbevan.workplus.module.table.waitUntil
import androidx.fragment.app.DialogFragment
import com.selnotro.atwork.modules.conversationTab.ui.activity.NewConversationTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** C5: a chat's files tab lists the chat's files (no other message), finds them by name and locates one in the chat; the files tab's check rule and the tab icons' rules. */
@RunWith(RobolectricTestRunner::class)
class ConversationTabJobTest {

    /** [from] sends [user] one message of each type (users no other test uses: the chats stay between tests); [user] opens that chat's files tab. */
    private fun filesTab(from: String, user: String): ConversationTabFileActivity {
        SmartTableTestEnv.start(user)
        StubServers.im().sendSamples(from, user)
        SmartTableTestEnv.login(user)
        // The chat data is keyed by the sender's id, the same id later handed to the tab as
        // INTENT_SESSION_ID.
        waitUntil("$from's file in $user's chat") { ChatSessionDataWrap.getInstance().getMessages(from).any { it is FileTransferChatMessage } }
        val tab = Robolectric.buildActivity(ConversationTabFileActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ConversationTabFileActivity::class.java).putExtra("INTENT_SESSION_ID", from)).setup().get()
        // The list's child count is its drawn rows, so any above zero means the files have loaded.
        waitUntil("the chat's files listed") { tab.findViewById<ViewGroup>(R.id.rv_file_list).childCount > 0 }
        return tab
    }

    @Test
    fun theFilesTabListsTheChatsFilesAndLocatesOneInTheChat() {
        val tab = filesTab("ivan", "judy")
        val list = tab.findViewById<ViewGroup>(R.id.rv_file_list)
        val file = ChatSessionDataWrap.getInstance().getMessages("ivan").filterIsInstance<FileTransferChatMessage>().single()
        // One row, though one message of each type was sent: the tab lists files alone.
        assertEquals(1, list.childCount)
        assertNotNull(list.findText("plan.pdf"))

        // Typing filters the list; a word no file name holds brings up the no-result view instead.
        tab.findViewById<EditText>(R.id.et_search_content).setText("zebra")
        waitUntil("no file holds zebra") { tab.findViewById<View>(R.id.ll_no_result).visibility == View.VISIBLE }
        tab.findViewById<EditText>(R.id.et_search_content).setText("plan")
        // isShown is checked with the count because the list is hidden while the no-result view
        // shows.
        waitUntil("plan.pdf found") { list.isShown && list.childCount == 1 }

        list.getChildAt(0).findViewById<View>(R.id.iv_pos_message).performClick()
        val opened = shadowOf(tab).nextStartedActivity
        assertEquals(ChatDetailActivity::class.java.name, opened.component!!.className)
        // The chat screen is started with the file's delivery id as its message id extra.
        assertEquals(file.deliveryId, opened.getStringExtra(ChatDetailActivity.DATA_MESSAGE_ID))
    }

    @Test
    fun anothersTfaOrClassifiedFileIsListedOnlyOnceItsCheckIsPassed() {
        val tab = filesTab("kate", "leo")
        val file = ChatSessionDataWrap.getInstance().getMessages("kate").filterIsInstance<FileTransferChatMessage>().single()
        val search = tab.findViewById<EditText>(R.id.et_search_content)
        // Types a word and waits until the no-result view or the list shows; a shown list means
        // the file matched.
        fun listed(word: String): Boolean {
            search.setText(word)
            waitUntil("the search for $word answered") { tab.findViewById<View>(R.id.ll_no_result).isShown || tab.findViewById<View>(R.id.rv_file_list).isShown }
            return tab.findViewById<View>(R.id.rv_file_list).isShown
        }
        // A received file marked TFA is hidden from the search until its check status is CHECK;
        // the words alternate between plan and pla, so each call changes the field's text.
        file.originType = OriginType.TFA
        assertFalse(listed("plan"))
        file.mCheck = CheckStatus.CHECK.value
        assertTrue(listed("pla"))
        // Worked case: CLASSIFIED with NOT_CHECK is hidden again, so the rule covers both origin
        // types.
        file.originType = OriginType.CLASSIFIED
        file.mCheck = CheckStatus.NOT_CHECK.value
        assertFalse(listed("plan"))
    }

    @Test
    fun aTabsIconGoesByItsIdThenItsTypeAndAPrototypeDocWinsOverARoute() {
        // Builds a tab from the given settings, lets the UI helper set the icon on a new ImageView
        // and returns the drawable's resource id.
        fun icon(id: String, type: String, vararg settings: Pair<String, String>): Int {
            val view = ImageView(RuntimeEnvironment.getApplication())
            ConversationTabUI.showConversationTabIcon(Tab(id, type, "t", "", "", settings.map { Settings(it.first, it.second) }), view)
            return shadowOf(view.drawable).createdFromResId
        }
        // The id file gets its own folder icon; any other folder tab gets the general folder icon.
        assertEquals(R.mipmap.icon_yellow_dir, icon("file", "folder"))
        assertEquals(R.mipmap.icon_tab_dir, icon("t1", "folder"))
        assertEquals(R.mipmap.icon_blue_link, icon("t2", "link"))
        // A doc tab with an empty router and a file name gets the doc center icon from the shared
        // UI component module.
        assertEquals(com.velbevan.workplus.ui.component.R.mipmap.icon_doc_center, icon("t3", "doc", "router" to "", "file_name" to "a.pdf"))
        // file_type rapid_prototyping picks the prototype icon although a router setting is
        // present, empty here.
        assertEquals(R.mipmap.icon_file_prototype, icon("t4", "doc", "router" to "", "file_type" to "rapid_prototyping"))
    }

    /** [user]'s chat with [from], its tab bar loaded; the bar's edit dialog open. */
    private fun chatWithTabDialog(from: String, user: String): Pair<ChatDetailActivity, DialogFragment> {
        SmartTableTestEnv.start(user)
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(RuntimeEnvironment.getApplication(), from)).setup().get()
        val bar = chat.findViewById<ViewGroup>(R.id.rv_conversation_tab)
        // The fixed 文件 tab appearing in the bar means the bar has loaded.
        waitUntil("the fixed tabs shown") { bar.findText("文件") != null }
        chat.findViewById<View>(R.id.iv_conversation_tab_more).performClick()
        // The dialog's view exists only once its fragment transaction has run, so the wait is on
        // the view and not on the fragment.
        waitUntil("the tabs dialog shown") { chat.supportFragmentManager.findFragmentByTag("conversation_tabs")?.view != null }
        return chat to chat.supportFragmentManager.findFragmentByTag("conversation_tabs") as DialogFragment
    }

    /** The screen the last tap started, set up. */
    private fun next(from: android.app.Activity): NewConversationTabActivity =
        Robolectric.buildActivity(NewConversationTabActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()

    @Test
    fun aLinkTabIsAddedRenamedAndRemovedFromTheChatsTabBar() {
        val (chat, dialog) = chatWithTabDialog("mia", "nick")
        val bar = chat.findViewById<ViewGroup>(R.id.rv_conversation_tab)
        dialog.requireView().findViewById<View>(R.id.tv_add_tab).performClick()
        val add = next(chat)
        add.findViewById<EditText>(R.id.et_tab_name).setText("https://example.com/plan")
        // The address is typed and add link tapped before the title is typed and saved through the
        // title bar's right text.
        add.findViewById<View>(R.id.ll_add_link).performClick()
        add.findViewById<EditText>(R.id.et_edit_tab_name).setText("Plan")
        add.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        // Saving finishes the add screen and puts the tab in the bar; both are awaited together.
        waitUntil("the link tab in the bar") { bar.findText("Plan") != null && add.isFinishing }
        waitUntil("the link tab in the dialog") { dialog.requireView().findText("Plan") != null }

        dialog.requireView().findViewById<View>(R.id.tv_edit).performClick()
        val edit = next(chat)
        // The edit screen opens filled with the tab's address.
        assertEquals("https://example.com/plan", edit.findViewById<EditText>(R.id.et_tab_name).text.toString())
        edit.findViewById<EditText>(R.id.et_edit_tab_name).setText("Roadmap")
        edit.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        waitUntil("the tab renamed") { bar.findText("Roadmap") != null && bar.findText("Plan") == null }

        dialog.requireView().findViewById<View>(R.id.tv_remove).performClick()
        // Removing takes the tab out of the bar and leaves the dialog's tab list empty.
        waitUntil("the tab removed") { bar.findText("Roadmap") == null && dialog.requireView().findViewById<ViewGroup>(R.id.ll_tabs).childCount == 0 }
        // Child 1 of the bar is now the files tab, and tapping it starts the files screen.
        bar.getChildAt(1).performClick()
        assertEquals(ConversationTabFileActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRenameToAnEmptyTitleKeepsTheOldOneAndALinkWithNoTitleIsNamedByItsAddress() {
        val (chat, dialog) = chatWithTabDialog("olga", "paul")
        dialog.requireView().findViewById<View>(R.id.tv_add_tab).performClick()
        val add = next(chat)
        // An address with no scheme and no title typed: the tab is named by the address itself.
        add.findViewById<EditText>(R.id.et_tab_name).setText("www.example.org/a")
        add.findViewById<View>(R.id.ll_add_link).performClick()
        add.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        waitUntil("the tab named by its address") { dialog.requireView().findText("www.example.org/a") != null }

        dialog.requireView().findViewById<View>(R.id.tv_edit).performClick()
        val edit = next(chat)
        // A title of only spaces counts as empty, so saving keeps the address as the name.
        edit.findViewById<EditText>(R.id.et_edit_tab_name).setText("  ")
        edit.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        // The edit screen still finishes although the name stays the same.
        waitUntil("the rename answered") { edit.isFinishing }
        assertNotNull(chat.findViewById<View>(R.id.rv_conversation_tab).findText("www.example.org/a"))
    }
}
