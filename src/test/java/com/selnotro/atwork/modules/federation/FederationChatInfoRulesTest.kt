package com.selnotro.atwork.modules.federation

import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.modules.chat.activity.ChatInfoActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The rules of a federation chat's info: who gets the "more" cell and the remove cell, that the owner stays (named in the 群主 row), and a chat the user left. */
@RunWith(RobolectricTestRunner::class)
class FederationChatInfoRulesTest {

    private fun open(id: String): ChatInfoActivity {
        val info = Robolectric.buildActivity(ChatInfoActivity::class.java,
            ChatInfoActivity.getIntent(SessionType.FederationDiscussion, id, "fed1", "")).setup().get()
        waitUntil("loaded") { ShadowLooper.idleMainLooper(); info.findViewById<GridView>(R.id.chat_info_user_list).adapter.count > 0 }
        return info
    }

    @Test
    fun theMoreCellAndTheRemoveCellFollowOwnershipAndTheOwnerStays() {
        SmartTableTestEnv.start("alice")
        val members = arrayOf("fu1", "fu2", "fu3", "fu4", "fu5", "fu6")
        // seven members: the owner's grid (plus, minus, members) needs more than nine cells, another member's (plus, members) does not
        val owned = open(StubServers.federations().seedDiscussion("fed1", "alice", "Owned", *members))
        assertEquals(View.VISIBLE, owned.findViewById<View>(R.id.chat_info_more_layout).visibility)
        val grid = owned.findViewById<GridView>(R.id.chat_info_user_list)
        assertEquals(9, grid.adapter.count)
        // remove mode, then the owner's own cell: refused, the owner stays
        grid.performItemClick(null, 1, 1)
        grid.adapter.getView(2, null, grid).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(owned.getString(R.string.not_allowed_delete_owner), ShadowToast.getTextOfLatestToast())
        assertEquals(7, StubServers.federations().discussion("fed1", "fdis-1")!!.getAsJsonArray("members").size())

        val others = open(StubServers.federations().seedDiscussion("fed1", "fu1", "Theirs", "alice", "fu2", "fu3", "fu4", "fu5", "fu6"))
        assertEquals(View.GONE, others.findViewById<View>(R.id.chat_info_more_layout).visibility)
        assertEquals(8, others.findViewById<GridView>(R.id.chat_info_user_list).adapter.count)
        // the 群主 row names the owner, a user of the federation
        assertEquals("Frank", others.findViewById<TextView>(R.id.chat_info_discussion_owner).text.toString())
    }

    @Test
    fun aDiscussionTheUserIsNoLongerInIsForgottenAndSaidSo() {
        SmartTableTestEnv.start("alice")
        val id = StubServers.federations().seedDiscussion("fed1", "fu1", "Gone", "fu2")
        ChatSessionDataWrap.getInstance().updateSession(com.selnotro.atwork.infrastructure.model.Session().apply { identifier = id; type = SessionType.FederationDiscussion; mDomainId = "fed1" })
        Robolectric.buildActivity(ChatInfoActivity::class.java, ChatInfoActivity.getIntent(SessionType.FederationDiscussion, id, "fed1", "")).setup()
        waitUntil("told") { ShadowLooper.idleMainLooper(); ShadowDialog.getLatestDialog()?.isShowing == true }
        assertNull(ChatSessionDataWrap.getInstance().getSession(id, null))
    }
}
