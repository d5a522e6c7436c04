package com.selnotro.atwork.modules.channel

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
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.layOut
import com.velbevan.workplus.module.table.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** C9: a channel's chat info (ChatInfoActivity for a channel's session) shows it and its members, and the owner's settings reach the server. */
@RunWith(RobolectricTestRunner::class)
class ChannelChatInfoJobTest {

    @Test
    fun theOwnerSeesTheChannelAndBansPrivateChats() {
        SmartTableTestEnv.start("alice")
        val request = CreateChannelRequest().apply {
            name = "Design"
            members = mutableListOf(ChannelRequestMember("bob", "member", "bob", null), ChannelRequestMember("carol", "member", "carol", null))
        }
        val channelId = runBlocking { ChannelManager.queryRemoteCreateChannelSuspend(RuntimeEnvironment.getApplication(), request) }.channelId.id
        val info = Robolectric.buildActivity(ChatInfoActivity::class.java,
            ChatInfoActivity.getIntent(SessionType.Channel, channelId, "", "")).setup().get()
        val name = info.findViewById<TextView>(R.id.tv_chat_info_channel_name)
        val grid = info.findViewById<GridView>(R.id.chat_info_user_list)
        waitUntil("the channel loaded") { name.text.toString() == "Design" && grid.adapter.count >= 3 }
        info.layOut()
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.tv_delete_channel).visibility)
        assertEquals(View.GONE, info.findViewById<View>(R.id.tv_exit_channel).visibility)

        info.findViewById<View>(R.id.sw_set_chat_privately_ban).performClick()
        waitUntil("private chats banned") { !StubServers.channels().channel(channelId)!!["settings"].asJsonObject["private_chat"].asBoolean }
    }
}
