/*
 * Robolectric tests of ChatInfoActivity for federation chats, with the federation data seeded in
 * StubServers. One test opens a federation discussion owned by the user, checks its member count
 * and grid, and renames it through FederationDiscussionModifyActivity. The other opens a
 * one-to-one federation chat and checks that the peer is shown and the discussion section hidden.
 * Each wait idles the main looper on every poll so that posted UI work runs.
 */
package com.selnotro.atwork.modules.federation

import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.modules.chat.activity.ChatInfoActivity
import com.selnotro.atwork.modules.federation.activity.FederationDiscussionModifyActivity
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.startedActivity
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** C10: a federation chat's info: a federation discussion's members and name, renamed from it; a federation user's chat shows the peer. */
@RunWith(RobolectricTestRunner::class)
class FederationChatInfoJobTest {

    /**
     * Builds each cell's view from the adapter and reads its name text, including the add and
     * remove cells.
     */
    private fun grid(info: ChatInfoActivity): List<String> {
        val grid = info.findViewById<GridView>(R.id.chat_info_user_list)
        return (0 until grid.adapter.count).map { (grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.tv_chat_info_user_name)).text.toString() }
    }

    @Test
    fun aFederationDiscussionsInfoShowsItsMembersAndIsRenamedFromIt() {
        SmartTableTestEnv.start("alice")
        // Seeds a discussion in federation fed1 owned by alice, with the given name and two
        // federation members, and returns its id.
        val id = StubServers.federations().seedDiscussion("fed1", "alice", "Partners", "fu1", "fu2")
        val info = Robolectric.buildActivity(ChatInfoActivity::class.java,
            ChatInfoActivity.getIntent(SessionType.FederationDiscussion, id, "fed1", "")).setup().get()
        val name = info.findViewById<TextView>(R.id.chat_info_discussion_name)
        waitUntil("loaded") { ShadowLooper.idleMainLooper(); name.text.toString() == "Partners" }
        // The title counts the owner and both seeded members: 3.
        assertEquals("聊天信息(3)", info.findViewById<TextView>(R.id.title_bar_common_title).text.toString())
        // the owner's grid: add and remove, then the members
        assertEquals(listOf("+", "-", "alice", "Frank", "Grace"), grid(info))

        info.findViewById<View>(R.id.rl_chat_info_discussion_name_area).performClick()
        val modify = info.startedActivity(FederationDiscussionModifyActivity::class.java)
        modify.findViewById<EditText>(R.id.et_federation_discussion_modify).setText("Partners 2027")
        modify.findViewById<View>(R.id.tv_federation_discussion_modify_save).performClick()
        waitUntil("renamed") { ShadowLooper.idleMainLooper(); modify.isFinishing }
        // The new name reaches the server's copy of the discussion.
        assertEquals("Partners 2027", StubServers.federations().discussion("fed1", id)!!["name"].asString)
    }

    @Test
    fun aFederationUsersChatInfoShowsThePeer() {
        SmartTableTestEnv.start("alice")
        val info = Robolectric.buildActivity(ChatInfoActivity::class.java,
            ChatInfoActivity.getIntent(SessionType.FederationUser, "fu1", "fed1", "")).setup().get()
        waitUntil("peer shown") { ShadowLooper.idleMainLooper(); grid(info).contains("Frank") }
        // A one-to-one chat hides the discussion section of the info screen.
        assertEquals(View.GONE, info.findViewById<View>(R.id.chat_info_discussion_info).visibility)
    }
}
