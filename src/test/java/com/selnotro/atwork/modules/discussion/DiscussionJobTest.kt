/*
 * Robolectric tests of discussions, or group chats, run against StubServers. The first test starts
 * one from the main screen's pop-up menu and the user picker, renames it, and sends texts between
 * its members, switching the logged-in user with SmartTableTestEnv.login. The second test creates
 * one through DiscussionManager and drives ChatInfoActivity to add and remove members, refuse to
 * remove the owner, let a member quit and let the owner dismiss it. The grid, info and confirmExit
 * helpers read the member grid, open the info screen once it has loaded, and confirm the exit
 * dialog. A last test round-trips a Discussion through a Parcel.
 */
package com.selnotro.atwork.modules.discussion

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.activity.ChatInfoActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.discussion.activity.DiscussionGroupNameModifyActivity
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.forgetTabs
import com.selnotro.stub.StubServers
import com.velbevan.db.service.repository.UserRepository
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.startedActivity
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * C10: the "+" menu's 发起群聊 makes a discussion of the people picked and opens its chat; it is renamed, an empty name
 * refused. Its chat info shows it, adds and removes members (not the owner), renames it; a member quits, the owner dismisses.
 */
@RunWith(RobolectricTestRunner::class)
class DiscussionJobTest {

    @Test
    fun aDiscussionIsMadeFromThePickedPeopleAndRenamed() {
        val app = RuntimeEnvironment.getApplication()
        SmartTableTestEnv.start("alice")
        // the user as the login keeps them on the device
        UserRepository.getInstance().insertUser(User().apply { mUserId = "alice"; mName = "Alice" })
        forgetTabs(app)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the main screen has settled on the message tab before the title bar's menu
        // is used.
        awaitMain { main.currentTabId == "message" }
        // an earlier test's tap is not this screen's (the clock starts again with each test)
        com.selnotro.atwork.infrastructure.utils.CommonUtil::class.java.getDeclaredField("lastTriggerTime").apply { isAccessible = true }.setLong(null, 0L)
        // Opens the pop-up menu; the row titled 发起群聊 is then found by its text among the popup
        // container's children.
        main.findViewById<TextView>(R.id.title_bar_main_pop_more).performClick()
        val rows = shadowOf(app).latestPopupWindow.contentView.findViewById<ViewGroup>(R.id.pop_view_container)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.pop_view_title).text == "发起群聊" }.performClick()

        val picker = main.startedActivity(UserSelectActivity::class.java)
        // The picker takes user ids as one comma-separated string; the creator is among them.
        picker.findViewById<EditText>(R.id.etUserSelectIds).setText("alice,bob,carol")
        picker.findViewById<android.view.View>(R.id.btnUserSelectOk).performClick()
        val chat = picker.startedActivity(ChatDetailActivity::class.java)
        // The stub server names the first discussion it creates dis-1, and the members keep the
        // order they were picked in.
        val discussion = StubServers.discussions().discussion("dis-1")!!
        assertEquals(listOf("alice", "bob", "carol"), discussion.getAsJsonArray("members").map { it.asJsonObject["userId"].asString })
        assertTrue(ChatSessionDataWrap.getInstance().getSession("dis-1", null)!!.isDiscussionType)
        // The chat's title bar shows the name the server gave the discussion.
        assertEquals(discussion["name"].asString, chat.findViewById<TextView>(R.id.title_bar_common_title).text.toString())

        // The rename screen is built from the discussion as it is stored on the device.
        val rename = Robolectric.buildActivity(DiscussionGroupNameModifyActivity::class.java,
            DiscussionGroupNameModifyActivity.getIntent(app, DiscussionManager.getInstance().queryDiscussionSync(app, "dis-1"))).setup().get()
        val name = rename.findViewById<EditText>(R.id.et_group_name)
        val confirm = rename.findViewById<TextView>(R.id.tv_confirm)
        rename.findViewById<android.view.View>(R.id.iv_clear_edit).performClick()
        // Once the clear button empties the name, confirm is disabled, so the click that follows
        // does nothing.
        assertFalse(confirm.isEnabled)
        confirm.performClick()
        name.setText("   ")
        // A name of only spaces is refused: the screen stays open after confirm.
        confirm.performClick()
        assertFalse(rename.isFinishing)
        name.setText("Team plan")
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        waitUntil("renamed") { rename.isFinishing }
        // The rename reaches both the server and the device's stored copy.
        assertEquals("Team plan", StubServers.discussions().discussion("dis-1")!!["name"].asString)
        assertEquals("Team plan", DiscussionManager.getInstance().queryDiscussionSync(app, "dis-1")!!.mName)

        // a text in its chat reaches each other member, in its chat named as the discussion, with the sender's name; an answer reaches the others
        fun sent(text: String) = ChatSessionDataWrap.getInstance().getMessages("dis-1").filter { (it as? TextChatMessage)?.text == text }
        // Each send opens a fresh chat screen; single() also asserts that exactly one message has
        // that text, and the wait ends once its status is Sended.
        fun send(text: String) {
            Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(app, "dis-1")).setup().get().sendText(text)
            waitUntil("the server took it") { sent(text).single().chatStatus == ChatStatus.Sended }
        }
        // Switching the logged-in user changes whose device the messages are read from.
        SmartTableTestEnv.login("alice")
        send("Stand up moved to ten")
        SmartTableTestEnv.login("bob")
        waitUntil("bob has it") { sent("Stand up moved to ten").isNotEmpty() }
        val received = sent("Stand up moved to ten").single()
        // On bob's side the message carries the discussion's name as its display name and the
        // sender's id as mMyName.
        assertEquals(listOf("Team plan", "alice"), listOf(received.mDisplayName, received.mMyName))
        send("Fine by me")
        SmartTableTestEnv.login("carol")
        // Carol's device gets alice's text and bob's answer.
        waitUntil("carol has both") { sent("Stand up moved to ten").isNotEmpty() && sent("Fine by me").isNotEmpty() }
    }

    /**
     * Builds each cell's view from the adapter and reads its name text; for the owner the first
     * two cells are the add and remove cells.
     */
    private fun grid(info: ChatInfoActivity): List<String> {
        val grid = info.findViewById<GridView>(R.id.chat_info_user_list)
        return (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.tv_chat_info_user_name).text.toString() }
    }

    /**
     * The session type is Discussion and the two trailing arguments are left empty; the screen
     * counts as loaded once the discussion name is shown.
     */
    private fun info(): ChatInfoActivity {
        val info = Robolectric.buildActivity(ChatInfoActivity::class.java,
            ChatInfoActivity.getIntent(SessionType.Discussion, "dis-1", "", "")).setup().get()
        waitUntil("loaded") { info.findViewById<TextView>(R.id.chat_info_discussion_name).text.isNotEmpty() }
        return info
    }

    private fun confirmExit(info: ChatInfoActivity) {
        info.findViewById<View>(R.id.exit_group).performClick()
        // The dialog's tv_bright_color view is the confirming choice; the helper then waits until
        // the info screen closes.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_bright_color).performClick()
        waitUntil("left") { info.isFinishing }
    }

    @Test
    fun aDiscussionsChatInfoShowsItAndChangesItsMembers() {
        val app = RuntimeEnvironment.getApplication()
        SmartTableTestEnv.start("alice")
        UserRepository.getInstance().insertUser(User().apply { mUserId = "alice"; mName = "Alice" })
        var made = false
        // Only bob and carol are passed in; the creator alice becomes the third member, as the
        // title count and grid show.
        DiscussionManager.getInstance().createDiscussion(app, listOf(User().apply { mUserId = "bob"; mName = "bob" }, User().apply { mUserId = "carol"; mName = "carol" }),
            object : com.selnotro.atwork.api.sdk.BaseNetWorkListener<com.selnotro.atwork.infrastructure.model.discussion.Discussion>() {
                override fun onSuccess(result: com.selnotro.atwork.infrastructure.model.discussion.Discussion) { made = true }
                override fun networkFail(reason: com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason) {}
            })
        waitUntil("made") { made }

        val info = info()
        assertEquals("聊天信息(3)", info.findViewById<TextView>(R.id.title_bar_common_title).text.toString())
        assertEquals("Alice", info.findViewById<TextView>(R.id.chat_info_discussion_owner).text.toString())
        // Grid order: add cell, remove cell, then the owner and the members in the order they were
        // added.
        assertEquals(listOf("+", "-", "Alice", "bob", "carol"), grid(info))
        // "+": the people picked join
        val grid = info.findViewById<GridView>(R.id.chat_info_user_list)
        // Position 0 is the add cell, which starts the user picker for a result.
        grid.performItemClick(null, 0, 0)
        // The intent is peeked, not taken, so startedActivity can still find the picker; the
        // intent is then used to hand the result back.
        val asked = shadowOf(info).peekNextStartedActivityForResult().intent
        val picker = info.startedActivity(UserSelectActivity::class.java)
        picker.findViewById<EditText>(R.id.etUserSelectIds).setText("lisi")
        picker.findViewById<View>(R.id.btnUserSelectOk).performClick()
        // The result is passed back by hand as RESULT_OK with no data, and the info screen then
        // reloads its members.
        shadowOf(info).receiveResult(asked, Activity.RESULT_OK, null)
        waitUntil("lisi in") { grid(info).contains("lisi") }
        // "-", then the owner (refused) and carol
        grid.performItemClick(null, 1, 1)
        grid.adapter.getView(2, null, grid).performClick()
        assertEquals(info.getString(R.string.not_allowed_delete_owner), ShadowToast.getTextOfLatestToast())
        grid.adapter.getView(4, null, grid).performClick()
        waitUntil("carol out") { !grid(info).contains("carol") }
        // Server order after the change: the owner, the remaining member, then the newly added
        // member.
        assertEquals(listOf("alice", "bob", "lisi"), StubServers.discussions().discussion("dis-1")!!.getAsJsonArray("members").map { it.asJsonObject["userId"].asString })
        // the name row opens the rename
        info.findViewById<View>(R.id.rl_chat_info_discussion_name_area).performClick()
        info.startedActivity(DiscussionGroupNameModifyActivity::class.java)

        // bob, with no message of it filed yet, opens its chat as the device keeps it: the title bar's button opens its info; bob quits; the owner dismisses
        SmartTableTestEnv.login("bob")
        // Fetches the discussion so it is kept on bob's device, while bob still has no chat
        // session for it.
        var kept = false
        DiscussionManager.getInstance().queryDiscussion(app, "dis-1", object : com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService.OnQueryDiscussionListener {
            override fun onSuccess(discussion: com.selnotro.atwork.infrastructure.model.discussion.Discussion) { kept = true }
            override fun networkFail(reason: com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason) {}
        })
        waitUntil("kept") { kept }
        assertNull(ChatSessionDataWrap.getInstance().getSession("dis-1", null))
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(app, "dis-1")).setup().get()
        // The title bar's right button opens the chat's info screen.
        chat.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        val bobs = chat.startedActivity(ChatInfoActivity::class.java)
        waitUntil("loaded") { bobs.findViewById<TextView>(R.id.chat_info_discussion_name).text.isNotEmpty() }
        // For a member who is not the owner, the exit button reads exit_group.
        assertEquals(info.getString(R.string.exit_group), bobs.findViewById<TextView>(R.id.exit_group).text.toString())
        confirmExit(bobs)
        assertEquals(listOf("alice", "lisi"), StubServers.discussions().discussion("dis-1")!!.getAsJsonArray("members").map { it.asJsonObject["userId"].asString })
        SmartTableTestEnv.login("alice")
        // The owner's exit removes the whole discussion from the server.
        confirmExit(info())
        assertNull(StubServers.discussions().discussion("dis-1"))
    }

    /** A discussion handed to another screen keeps its organisation, type and introduction. */
    @Test
    fun aDiscussionPassedInAnIntentKeepsItsOrganisationAndType() {
        val parcel = android.os.Parcel.obtain()
        Discussion().apply { mDiscussionId = "dis-1"; mOrgCode = "org1"; mType = "internal"; mIntro = "Plans" }.writeToParcel(parcel, 0)
        // The parcel is rewound to its start so the read sees what writeToParcel wrote.
        parcel.setDataPosition(0)
        val passed = Discussion.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(listOf("dis-1", "org1", "internal", "Plans"), listOf(passed.mDiscussionId, passed.mOrgCode, passed.mType, passed.mIntro))
    }
}
