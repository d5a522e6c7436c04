/*
 * Drives ChatInfoActivity for a channel session as alice, the channel's owner. Each test creates
 * the channel Design with bob and carol through makeChannel, which is declared in this package. It
 * then opens the info screen through openInfo, which returns only after the channel's name is
 * shown. Actions on the info screen, and on the screens its rows open, are checked against the
 * channel stored in StubServers.channels(). Some are also checked against the messages
 * ChatSessionDataWrap holds for the channel.
 */
package com.selnotro.atwork.modules.channel

import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.modules.channel.ui.activity.ChannelAdminManagerActivity
import com.selnotro.atwork.modules.channel.ui.activity.ChannelChatBanActivity
import com.selnotro.atwork.modules.channel.ui.activity.ChannelMemberCommonListActivity
import com.selnotro.atwork.modules.channel.ui.activity.ChannelShareListActivity
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.chat.activity.ChatInfoActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.findText
import com.velbevan.workplus.module.table.layOut
import com.velbevan.workplus.module.table.startedActivity
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** C9: a channel's chat info (ChatInfoActivity for a channel's session) shows it and its members, and the owner's settings and the screens its rows open reach the server. */
@RunWith(RobolectricTestRunner::class)
class ChannelChatInfoJobTest {

    @Test
    fun theOwnerSeesTheChannelAndBansPrivateChats() {
        SmartTableTestEnv.start("alice")
        val channelId = makeChannel()
        val info = openInfo(channelId)
        val grid = info.findViewById<GridView>(R.id.chat_info_user_list)
        // The grid has to hold at least the three members alice, bob and carol before the screen
        // is laid out and its owner-only rows are checked.
        waitUntil("the members shown") { grid.adapter.count >= 3 }
        info.layOut()
        // As the owner, alice is offered deleting the channel and not leaving it.
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.tv_delete_channel).visibility)
        assertEquals(View.GONE, info.findViewById<View>(R.id.tv_exit_channel).visibility)

        info.findViewById<View>(R.id.sw_set_chat_privately_ban).performClick()
        // The stored settings are read again on each check until private chat is off. The !! fails
        // the check outright if the channel is gone.
        waitUntil("private chats banned") { !StubServers.channels().channel(channelId)!!["settings"].asJsonObject["private_chat"].asBoolean }
    }

    /** alice's chat info of her channel Design (with bob and carol), loaded. */
    private fun openInfo(channelId: String): ChatInfoActivity {
        // The intent names a channel session for this id, and its two remaining arguments are
        // passed empty.
        val info = Robolectric.buildActivity(ChatInfoActivity::class.java,
            ChatInfoActivity.getIntent(SessionType.Channel, channelId, "", "")).setup().get()
        // The name showing means the channel was fetched, so callers receive a loaded screen.
        waitUntil("the channel loaded") { info.findViewById<TextView>(R.id.tv_chat_info_channel_name).text.toString() == "Design" }
        return info
    }

    /** The owner's rows open real screens: mute everyone, make bob an admin, hand the channel to carol; each reaches the server and the chat hears it. */
    @Test
    fun theOwnerMutesGrantsAnAdminAndHandsTheChannelOn() {
        SmartTableTestEnv.start("alice")
        val channelId = makeChannel()
        val info = openInfo(channelId)
        // A function rather than a value, so each call reads the channel's current state from the
        // server.
        val stored = { StubServers.channels().channel(channelId)!! }
        // Gives a member's role as stored on the server. first() throws if the id is not among the
        // members.
        fun role(id: String) = stored()["members"].asJsonArray.map { it.asJsonObject }.first { it["id"].asString == id }["role"].asString

        info.findViewById<View>(R.id.rl_chat_info_channel_ban).performClick()
        val ban = info.startedActivity(ChannelChatBanActivity::class.java)
        ban.findViewById<View>(R.id.iv_switch_ban).performClick()
        // The stored mute_until has to turn positive and the switch has to show checked, so the
        // screen has taken the server's answer.
        waitUntil("everyone muted") { stored()["mute_until"].asLong > 0 && ban.findViewById<android.widget.Switch>(R.id.iv_switch_ban).isChecked }
        waitUntil("the chat told") { ChatSessionDataWrap.getInstance().getMessages(channelId).any { (it as? SystemChatMessage)?.content == "你设置了频道禁言" } }

        info.findViewById<View>(R.id.rl_chat_info_channel_admin).performClick()
        val admins = info.startedActivity(ChannelAdminManagerActivity::class.java)
        waitUntil("the members listed") { admins.window.decorView.findText("bob") != null }
        (admins.window.decorView.findText("bob")!!.parent as View).performClick()
        waitUntil("bob an admin") { role("bob") == "admin" }

        info.findViewById<View>(R.id.tv_transfer_channel).performClick()
        val heirs = info.startedActivity(ChannelMemberCommonListActivity::class.java)
        waitUntil("the members listed") { heirs.window.decorView.findText("carol") != null }
        // The current owner is not offered as the new owner.
        assertNull(heirs.window.decorView.findText("alice"))
        (heirs.window.decorView.findText("carol")!!.parent as View).performClick()
        // The hand-over has to swap the two roles on the server and close the picker screen.
        waitUntil("carol the owner") { role("carol") == "owner" && role("alice") == "member" && heirs.isFinishing }
    }

    /** The share row's screen makes a share link, and its card goes to bob with the link. */
    @Test
    fun aShareLinkIsMadeAndItsCardForwarded() {
        SmartTableTestEnv.start("alice")
        val channelId = makeChannel()
        val info = openInfo(channelId)
        info.findViewById<View>(R.id.rl_chat_info_channel_share).performClick()
        // The share screen is the one the row started.
        val share = info.startedActivity(ChannelShareListActivity::class.java)
        waitUntil("the links loaded") { share.window.decorView.findText("新建分享链接") != null }
        share.window.decorView.findText("新建分享链接")!!.performClick()
        waitUntil("a link made") { share.window.decorView.findText("转发名片") != null }
        share.window.decorView.findText("转发名片")!!.performClick()
        val transfer = share.startedActivity(TransferMessageActivity::class.java)
        transfer.findViewById<EditText>(R.id.etTransferTo).setText("bob")
        transfer.findViewById<View>(R.id.btnTransferSend).performClick()
        // The last message in bob's chat must be a channel card whose link id is link-1, the link
        // made above.
        waitUntil("the card sent") {
            (ChatSessionDataWrap.getInstance().getMessages("bob").lastOrNull() as? ShareChatMessage.ChannelCardMessage)?.channelShareItem?.attributes?.linkId == "link-1"
        }
    }
}
