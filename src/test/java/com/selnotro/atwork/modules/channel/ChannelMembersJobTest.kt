/*
 * Declares makeChannel, which the channel tests in this package share, and checks the owner's
 * member-list and rename screens. makeChannel creates Design as the logged-in user with bob and
 * carol and returns its id, so it has to run after SmartTableTestEnv.start. The member-list test
 * removes a member through the screen's sheet, then checks the title count, the notice in the
 * owner's chat, the single notice sent to bob and that notice shown on a chat screen. The rename
 * test checks the stored name after confirming.
 */
package com.selnotro.atwork.modules.channel

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelRequestMember
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.channel.ui.activity.ChannelMemberListActivity
import com.selnotro.atwork.modules.channel.ui.activity.ChannelModifyActivity
import com.selnotro.atwork.modules.channel.ui.fragment.ChannelModifyFragment
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.findText
import com.velbevan.workplus.module.table.layOut
import com.velbevan.workplus.module.table.pickSheetEntry
import com.velbevan.workplus.module.table.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** C9: the owner lists a channel's members and removes one (the members' chats get the channel's notice), and renames it. */
/** alice's channel Design with bob and carol, made on the server as NewChannelFragment makes it; its id. */
internal fun makeChannel(): String {
    // Only bob and carol are in the request. The user running it is left out, and the tests expect
    // that user to end up as the owner.
    val request = CreateChannelRequest().apply {
        name = "Design"
        members = mutableListOf(ChannelRequestMember("bob", "member", "bob", null), ChannelRequestMember("carol", "member", "carol", null))
    }
    // runBlocking waits for the server's answer, so callers get the channel id at once.
    return runBlocking { ChannelManager.queryRemoteCreateChannelSuspend(RuntimeEnvironment.getApplication(), request) }.channelId.id
}

@RunWith(RobolectricTestRunner::class)
class ChannelMembersJobTest {

    @Test
    fun theOwnerRemovesAMemberFromTheListAndTheChatShowsTheNotice() {
        SmartTableTestEnv.start("alice")
        val channelId = makeChannel()
        // The extras allow adding and removing members and give the count of three shown in the
        // title.
        val intent = Intent(RuntimeEnvironment.getApplication(), ChannelMemberListActivity::class.java)
            .putExtra("CHANNEL_ID", channelId).putExtra("CHANNEL_OPERATION_TYPE", "CanAddAndRemove").putExtra("CHANNEL_MEMBER_COUNT", 3)
        val screen = Robolectric.buildActivity(ChannelMemberListActivity::class.java, intent).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rv_member_list)
        val title = screen.findViewById<TextView>(R.id.title_bar_common_title)
        // All three members, owner included, have to be listed before the title is read.
        waitUntil("the members listed") { rows.adapter!!.itemCount == 3 }
        assertEquals("频道信息(3)", title.text.toString())

        // The title bar's image opens a sheet tagged CHANNEL_MEMBERS_MORE, and its remove entry is
        // picked next.
        screen.findViewById<View>(R.id.title_bar_common_right_img).performClick()
        waitUntil("the choices shown") { screen.supportFragmentManager.findFragmentByTag("CHANNEL_MEMBERS_MORE") != null }
        screen.pickSheetEntry("CHANNEL_MEMBERS_MORE", "移除成员")
        screen.layOut()
        // Row 1 is bob, after alice's row. It is selected, and then the title bar's text confirms
        // the removal.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        screen.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        // The title count dropping to two marks the removal as done.
        waitUntil("bob removed") { title.text.toString() == "频道信息(2)" }
        assertEquals(2, rows.adapter!!.itemCount)

        waitUntil("the notice in the channel's chat") {
            ChatSessionDataWrap.getInstance().getMessages(channelId).any { (it as? SystemChatMessage)?.content == "你已移除了bob" }
        }
        // Exactly one notice goes to bob.
        assertEquals(1, StubServers.channels().noticesTo("bob").size)
        // A chat screen for the channel, once laid out, has to show the same notice text.
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(RuntimeEnvironment.getApplication(), channelId)).setup().get()
        chat.layOut()
        assertNotNull(chat.window.decorView.findText("你已移除了bob"))
    }

    @Test
    fun theOwnerRenamesTheChannel() {
        SmartTableTestEnv.start("alice")
        val channelId = makeChannel()
        val screen = Robolectric.buildActivity(ChannelModifyActivity::class.java,
            ChannelModifyActivity.getIntent(RuntimeEnvironment.getApplication(), channelId, true, "Design", ChannelModifyFragment.DiscussionModifyType.CHANNEL_NAME)).setup().get()
        // For this edit type, the title shows the channel-name label.
        assertEquals(screen.getString(R.string.channel_name), screen.findViewById<TextView>(R.id.title_bar_group_info_title).text.toString())
        val confirm = screen.findViewById<TextView>(R.id.tv_confirm)
        // Confirm starts disabled, before the new name is entered and the channel is read.
        assertFalse(confirm.isEnabled)
        screen.findViewById<EditText>(R.id.et_group_name).setText("Design team")
        waitUntil("the channel read") { confirm.isEnabled }
        confirm.performClick()
        // The screen finishing is taken as the rename being done, after which the stored name is
        // checked.
        waitUntil("renamed") { screen.isFinishing }
        assertEquals("Design team", StubServers.channels().channel(channelId)!!["name"].asString)
    }
}
