/*
 * Checks the channel rules the app applies, in the environment SmartTableTestEnv starts with alice
 * logged in. The helpers judge the logged-in user as the current user. The first test judges
 * Channel objects built by hand with member and channel. The second parses wire maps with
 * ChatService.parseMessage, renders them through ChannelNotifyManger, then hands them to
 * ChatService.receiveMessage and watches what ChatSessionDataWrap files under the session ch-9.
 * The third creates a channel through ChannelManager and opens its ChatInfoActivity as alice, then
 * as bob, then again after changing the channel's settings on the StubServers record.
 */
package com.selnotro.atwork.modules.channel

import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMemberId
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.ChannelNotifyMessage
import com.selnotro.atwork.modules.channel.helper.isChannelMuted
import com.selnotro.atwork.modules.channel.helper.isChannelOwnerOrAdmin
import com.selnotro.atwork.modules.channel.helper.isOwner
import com.selnotro.atwork.modules.channel.helper.isValidChannelUser
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.modules.discussion.manager.ChannelNotifyManger
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.waitUntil
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelRequestMember
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.chat.activity.ChatInfoActivity
import com.selnotro.stub.StubServers
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The channel rules the app checks: who manages a channel and who is muted, what each notice does to the user's chats, what its chat info offers whom. */
@RunWith(RobolectricTestRunner::class)
class ChannelRulesTest {

    /**
     * The member's id has an empty first part and the user id second, and the checks below find
     * members by the user id given here. State defaults to normal, so only the mute cases pass
     * another value.
     */
    private fun member(id: String, role: String, state: String? = "normal") = ChannelListMember(ChannelMemberId("", id), role, state)

    /**
     * The tests pass -1 where only the member's state should decide muting. They pass 9999 where
     * the channel's mute time alone mutes a plain member, as the assertions in rolesAndMute show.
     */
    private fun channel(muteUntil: Long, vararg members: ChannelListMember) = Channel().apply {
        this.muteUntil = muteUntil
        this.members = members.toMutableList()
    }

    /** A wire CHANNEL notice of the channel ch-9 as the IM server pushes it. */
    private fun notice(operation: String, operator: String, vararg about: String) = ChatService.parseMessage(mapOf(
        "delivery_id" to "d-$operation-$operator", "delivery_time" to 5.0, "from" to operator, "to" to "ch-9", "to_type" to "Channel",
        "body_type" to "CHANNEL",
        "body" to mutableMapOf("operation" to operation, "operator" to mapOf("user_id" to operator, "name" to operator),
            "members" to about.map { mapOf("user_id" to it, "name" to it) }),
    )) as ChannelNotifyMessage

    @Test
    fun rolesAndMute() {
        // Starting as alice makes her the user the helpers judge, which is why bob's muted state
        // further down leaves alice unmuted.
        SmartTableTestEnv.start("alice")
        // The role is written in capitals here and still counts as admin, unlike the owner check
        // below, which rejects a capitalised Owner.
        assertTrue(isChannelOwnerOrAdmin(channel(-1, member("alice", "ADMIN"))))
        // Another member being owner gives alice nothing; only her own entry's role counts.
        assertFalse(isChannelOwnerOrAdmin(channel(-1, member("alice", "member"), member("bob", "owner"))))
        // the owner check takes the role as written
        assertFalse(isOwner(channel(-1, member("bob", "Owner")), "bob"))
        assertTrue(isOwner(channel(-1, member("bob", "owner")), "bob"))
        // owners and admins are never muted; a member is, by the channel's mute time or their own state
        assertFalse(isChannelMuted(channel(9999, member("alice", "owner"))))
        assertTrue(isChannelMuted(channel(9999, member("alice", "member"))))
        // With no channel mute time, alice's own muted state is enough to mute her.
        assertTrue(isChannelMuted(channel(-1, member("alice", "member", "muted"))))
        assertFalse(isChannelMuted(channel(-1, member("bob", "member", "muted"))))
        // A null state counts as a valid user; only the leaved and kicked states are refused here.
        assertTrue(isValidChannelUser(null))
        assertFalse(isValidChannelUser("leaved"))
        assertFalse(isValidChannelUser("kicked"))
    }

    @Test
    fun eachNoticeTellsTheChatOrDropsTheSession() {
        SmartTableTestEnv.start("alice")
        val notices = ChannelNotifyManger.getInstance()
        val app = RuntimeEnvironment.getApplication()
        // the operator reads what they did, the others what was done to them
        assertEquals("你已移除了bob,carol", notices.toSystemChatMessage(app, notice("CHANNEL_MEMBER_KICKED", "alice", "bob", "carol"), com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserBasic(app)).content)
        // With dave as operator, the text names him instead.
        assertEquals("dave设置了频道禁言", notices.toSystemChatMessage(app, notice("CHANNEL_MUTED", "dave"), com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserBasic(app)).content)
        // A creation notice yields no system message at all.
        assertNull(notices.toSystemChatMessage(app, notice("CHANNEL_CREATED", "dave"), com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserBasic(app)))

        ChatService.receiveMessage(notice("CHANNEL_ADMIN_GRANTED", "dave", "alice"), true)
        // Filing happens asynchronously after receiveMessage returns, hence the wait.
        waitUntil("the notice filed") { ChatSessionDataWrap.getInstance().getMessages("ch-9").isNotEmpty() }
        // single also requires that nothing else was filed in ch-9 before, so this must be the
        // first notice reaching that session in the run. The grant names alice, so its text
        // addresses her directly.
        assertEquals("你已被设置为管理员", (ChatSessionDataWrap.getInstance().getMessages("ch-9").single() as SystemChatMessage).content)
        // an invitation files nothing
        ChatService.receiveMessage(notice("CHANNEL_MEMBER_INVITED", "dave", "erin"), true)
        // the user removed loses the channel's chat
        ChatService.receiveMessage(notice("CHANNEL_MEMBER_KICKED", "dave", "alice"), true)
        // Only a kick naming alice drops the session; the earlier kick of bob and carol was only
        // rendered, never received.
        waitUntil("the session dropped") { ChatSessionDataWrap.getInstance().getSession("ch-9", null) == null }
        // none is also true on an empty list, so this holds whether the session's messages went
        // with it or stayed. The cast assumes any remaining message in ch-9 is a system message.
        assertTrue(ChatSessionDataWrap.getInstance().getMessages("ch-9").none { (it as SystemChatMessage).content.contains("erin") })
    }

    /** What a channel's chat info offers: the owner manages it (grid "+" and "-", dismiss); a member may add (while owner control is off) and leave. */
    @Test
    fun theChatInfoOffersTheOwnerAndAMemberTheirOwnRows() {
        SmartTableTestEnv.start("alice")
        val app = RuntimeEnvironment.getApplication()
        // alice creates the channel and lists bob and carol, so it has three members, and alice as
        // creator gets the owner's rows.
        val request = CreateChannelRequest().apply {
            name = "Design"
            members = mutableListOf(ChannelRequestMember("bob", "member", "bob", null), ChannelRequestMember("carol", "member", "carol", null))
        }
        // runBlocking bridges the suspend call; the returned channel's id is what both logins
        // open.
        val channelId = runBlocking { ChannelManager.queryRemoteCreateChannelSuspend(app, request) }.channelId.id
        fun open(): ChatInfoActivity {
            val info = Robolectric.buildActivity(ChatInfoActivity::class.java, ChatInfoActivity.getIntent(SessionType.Channel, channelId, "", "")).setup().get()
            // The channel loads after setup returns, so open waits until the name field shows the
            // name given at creation before handing back the screen.
            waitUntil("the channel loaded") { info.findViewById<TextView>(R.id.tv_chat_info_channel_name).text.toString() == "Design" }
            return info
        }
        // cells waits on the grid adapter's count because the member grid also fills in after
        // loading.
        fun cells(info: ChatInfoActivity, count: Int) = waitUntil("$count cells") { info.findViewById<GridView>(R.id.chat_info_user_list).adapter.count == count }
        fun shown(info: ChatInfoActivity, id: Int) = info.findViewById<View>(id).visibility == View.VISIBLE

        val owners = open()
        // Five cells for the owner: the three members plus the + and - cells.
        cells(owners, 5)
        assertTrue(shown(owners, R.id.rl_chat_info_channel_admin) && shown(owners, R.id.rl_chat_info_channel_ban))

        // login switches the current user to bob in the same environment, so the same channel id
        // is opened as a plain member.
        SmartTableTestEnv.login("bob")
        val members = open()
        // Four cells for bob: the three members and the + cell, with no - cell.
        cells(members, 4)
        assertTrue(shown(members, R.id.tv_exit_channel))
        assertFalse(shown(members, R.id.tv_delete_channel) || shown(members, R.id.rl_chat_info_channel_ban) || shown(members, R.id.rl_owner_only_add))
        // the owner keeps adding to themselves and the admins
        StubServers.channels().channel(channelId)!!["settings"].asJsonObject.addProperty("owner_control", true)
        // A fresh screen reads the changed setting; bob, still logged in, now gets only the three
        // member cells and no +.
        cells(open(), 3)
    }
}
