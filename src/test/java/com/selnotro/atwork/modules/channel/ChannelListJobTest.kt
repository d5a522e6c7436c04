/*
 * Checks ChannelListActivity as bob against channels alice creates on the server. It covers the
 * joined tab, the tab of all channels he may find, a search narrowing the list, and joining a
 * public channel by tapping it.
 */
package com.selnotro.atwork.modules.channel

import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelRequestMember
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.channel.ui.activity.ChannelListActivity
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.startedActivity
import com.velbevan.workplus.module.table.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** C9: the channel list shows the channels joined, then all the user may find; a search narrows it, and a public channel tapped is joined and its chat opens. */
@RunWith(RobolectricTestRunner::class)
class ChannelListJobTest {

    /**
     * Creates a channel as the logged-in user, blocking until the server answers, with each given
     * id added as a member, and returns what the server gives back.
     */
    private fun create(name: String, open: Boolean, vararg members: String) = runBlocking {
        ChannelManager.queryRemoteCreateChannelSuspend(RuntimeEnvironment.getApplication(), CreateChannelRequest().apply {
            this.name = name
            openness = open
            this.members = members.map { ChannelRequestMember(it, "member", it, null) }.toMutableList()
        })
    }

    /**
     * Reads the names straight from the list's adapter, so no layout is needed. Each item has to
     * be a Channel.
     */
    private fun ListView.names() = (0 until adapter.count).map { (adapter.getItem(it) as Channel).name }

    @Test
    fun theJoinedAndThePublicChannelsAreListedAndOneIsJoined() {
        SmartTableTestEnv.start("alice")
        // Design includes bob, Sales is public without him, and Secret sales is neither. So bob
        // has joined only Design and may find Design and Sales.
        create("Design", true, "bob")
        val sales = create("Sales", true).channelId.id
        create("Secret sales", false)
        SmartTableTestEnv.login("bob")

        val screen = Robolectric.buildActivity(ChannelListActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.lv_channel_list)
        waitUntil("the joined channels") { list.names() == listOf("Design") }
        screen.findViewById<View>(R.id.tv_channel_tab_all).performClick()
        waitUntil("the channels bob may find") { list.names() == listOf("Design", "Sales") }
        val search = screen.findViewById<EditText>(R.id.et_search_content)
        search.setText("nothing")
        // A search with no match has to show the empty-list view.
        waitUntil("no match said") { screen.findViewById<View>(R.id.tv_channel_list_empty).visibility == View.VISIBLE }
        search.setText("Sal")
        waitUntil("the search's match") { list.names() == listOf("Sales") }

        // With the search at Sal, position 0 is Sales. No row view is passed, only the position.
        list.performItemClick(null, 0, 0)
        // The stored member list of Sales has to gain bob.
        waitUntil("bob joined") { StubServers.channels().channel(sales)!!["members"].asJsonArray.any { it.asJsonObject["id"].asString == "bob" } }
        assertEquals(sales, screen.startedActivity(ChatDetailActivity::class.java).intent.getStringExtra("DATA_SESSION_ID"))
    }
}
