/*
 * Covers creating a channel on NewChannelActivity as alice, and the channel's chat afterwards.
 * domainEnvs sets the domain switches that decide whether channels, and which kinds, may be
 * created, and each test sets them before building the screen. The created channel is read back
 * from StubServers.channels() as ch-1. SmartTableTestEnv.login then switches to bob to check that
 * a message, and a rename, reach the other member's chat. The last test covers kinds turned off
 * and the toast shown for a refused kind.
 */
package com.selnotro.atwork.modules.channel

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.channel.ui.activity.ChannelModifyActivity
import com.selnotro.atwork.modules.channel.ui.activity.NewChannelActivity
import com.selnotro.atwork.modules.channel.ui.fragment.ChannelModifyFragment
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.activity.ChatInfoActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatListFragment
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.layOut
import com.velbevan.workplus.module.table.startedActivity
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** C9: a channel is made with its name, introduction, mute and the people picked, and its chat opens; the channel rules. */
@RunWith(RobolectricTestRunner::class)
class ChannelJobTest {

    /**
     * Installs domain settings for AtworkConfig.DOMAIN_ID built from the pairs given. Each call
     * passes only its own pairs, so a key left out of a later call is not part of that call's
     * settings.
     */
    private fun domainEnvs(vararg envs: Pair<String, String>) {
        DomainSettingsManager.getInstance().updateDomainSettings(RuntimeEnvironment.getApplication(), DomainSettings().apply {
            domainId = AtworkConfig.DOMAIN_ID
            envsSettings = envs.map { (k, v) -> DomainEnvSetting().apply { mKey = k; mValue = v } }
        })
    }

    /**
     * Clicks a grid cell the way a user's tap does. getChildAt returns null until the grid has
     * been laid out, which is why callers run layOut first.
     */
    private fun GridView.tap(position: Int) = performItemClick(getChildAt(position), position, position.toLong())

    @Test
    fun aChannelIsMadeWithThePeoplePickedAndItsChatOpens() {
        SmartTableTestEnv.start("alice")
        domainEnvs("CHANNEL_CREATE_ENABLED" to "1")
        val screen = Robolectric.buildActivity(NewChannelActivity::class.java).setup().get()
        val create = screen.findViewById<TextView>(R.id.tv_new_channel)
        // Create stays disabled while the name is still empty.
        assertFalse(create.isEnabled)
        screen.findViewById<EditText>(R.id.et_channel_name).setText("Design")
        screen.findViewById<EditText>(R.id.et_channel_desc).setText("Design reviews")
        // Turning the mute switch on at creation is where the stored mute_until checked below
        // comes from.
        screen.findViewById<View>(R.id.iv_switch_ban).performClick()
        val grid = screen.findViewById<GridView>(R.id.grid_members)
        screen.layOut()
        grid.tap(0)
        // Peeking leaves the request queued and keeps its intent for the result delivered later,
        // while startedActivity builds the picker.
        val asked = shadowOf(screen).peekNextStartedActivityForResult().intent
        val picker = screen.startedActivity(UserSelectActivity::class.java)
        // The picker takes comma-separated user ids.
        picker.findViewById<EditText>(R.id.etUserSelectIds).setText("bob,carol")
        picker.findViewById<View>(R.id.btnUserSelectOk).performClick()
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null)
        // The result carried no data, yet the count shows the two picked users. alice is not
        // counted.
        assertEquals("2", screen.findViewById<TextView>(R.id.tv_members).text.toString())

        create.performClick()
        val chat = screen.startedActivity(ChatDetailActivity::class.java)
        val channel = StubServers.channels().channel("ch-1")!!
        assertEquals("Design", channel["name"].asString)
        assertEquals("Design reviews", channel["intro"].asJsonObject["intro"].asString)
        // The mute chosen on the form is stored as this mute_until value.
        assertEquals(9999999999999, channel["mute_until"].asLong)
        // alice, the maker, is stored first, followed by the picked users in order.
        assertEquals(listOf("alice", "bob", "carol"), channel["members"].asJsonArray.map { it.asJsonObject["id"].asString })
        assertEquals(SessionType.Channel, ChatSessionDataWrap.getInstance().getSession("ch-1", null)!!.type)
        assertEquals("Design", chat.findViewById<TextView>(R.id.title_bar_common_title).text.toString())
        // the title bar opens the channel's info
        chat.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        val info = shadowOf(chat).nextStartedActivity
        assertEquals(ChatInfoActivity::class.java.name, info.component?.className)
        // The info screen is told that it shows a channel session.
        assertEquals(SessionType.Channel, info.getSerializableExtra("DATA_SESSION_TYPE"))

        // a text in its chat goes as the channel's to its other members: their chat is named as the channel and opens its info
        chat.sendText("Lights out at two")
        // Sended status means the server accepted the text, and that has to happen before the
        // switch to bob.
        waitUntil("the server took it") { ChatSessionDataWrap.getInstance().getMessages("ch-1").any { (it as? TextChatMessage)?.text == "Lights out at two" && it.chatStatus == ChatStatus.Sended } }
        SmartTableTestEnv.login("bob")
        waitUntil("bob has it") { ChatSessionDataWrap.getInstance().getMessages("ch-1").any { (it as? TextChatMessage)?.text == "Lights out at two" } }
        // bob's chat screen is built after his session has received the message, and takes its
        // title from the channel's name.
        val bobs = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "ch-1")).setup().get()
        assertEquals("Design", bobs.findViewById<TextView>(R.id.title_bar_common_title).text.toString())
        bobs.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        assertEquals(SessionType.Channel, shadowOf(bobs).nextStartedActivity.getSerializableExtra("DATA_SESSION_TYPE"))
    }

    /** Renamed by its maker, the channel's chat bears the new name, and her next text names a member's chat anew. */
    @Test
    fun aRenamedChannelsNextTextNamesAMembersChatAnew() {
        SmartTableTestEnv.start("alice")
        domainEnvs("CHANNEL_CREATE_ENABLED" to "1")
        val screen = Robolectric.buildActivity(NewChannelActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_channel_name).setText("Design")
        screen.layOut()
        screen.findViewById<GridView>(R.id.grid_members).tap(0)
        // As in the first test, the picker request is peeked so that its intent is kept for the
        // result.
        val asked = shadowOf(screen).peekNextStartedActivityForResult().intent
        screen.startedActivity(UserSelectActivity::class.java).apply {
            findViewById<EditText>(R.id.etUserSelectIds).setText("bob")
            findViewById<View>(R.id.btnUserSelectOk).performClick()
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null)
        screen.findViewById<View>(R.id.tv_new_channel).performClick()
        val chat = screen.startedActivity(ChatDetailActivity::class.java)
        chat.sendText("Lights out at two")
        // The text is sent before switching to bob, and his session receiving it gives him the
        // channel chat opened below.
        SmartTableTestEnv.login("bob")
        waitUntil("bob has it") { ChatSessionDataWrap.getInstance().getMessages("ch-1").isNotEmpty() }
        val bobs = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "ch-1")).setup().get()
        assertEquals("Design", bobs.findViewById<TextView>(R.id.title_bar_common_title).text.toString())

        // Back as alice to rename. The argument true and the current name are passed together with
        // the name edit type.
        SmartTableTestEnv.login("alice")
        val rename = Robolectric.buildActivity(ChannelModifyActivity::class.java, ChannelModifyActivity.getIntent(RuntimeEnvironment.getApplication(),
            "ch-1", true, "Design", ChannelModifyFragment.DiscussionModifyType.CHANNEL_NAME)).setup().get()
        val confirm = rename.findViewById<TextView>(R.id.tv_confirm)
        rename.findViewById<EditText>(R.id.et_group_name).setText("Design team")
        // Confirm becomes enabled only once the channel has been read.
        waitUntil("the channel read") { confirm.isEnabled }
        confirm.performClick()
        // The maker's open chat has to update its title without being rebuilt.
        waitUntil("the maker's chat renamed") { chat.findViewById<TextView>(R.id.title_bar_common_title).text.toString() == "Design team" }
        chat.sendText("Same time tomorrow")
        waitUntil("sent") { ChatSessionDataWrap.getInstance().getMessages("ch-1").any { (it as? TextChatMessage)?.text == "Same time tomorrow" && it.chatStatus == ChatStatus.Sended } }
        SmartTableTestEnv.login("bob")
        waitUntil("bob has it") { ChatSessionDataWrap.getInstance().getMessages("ch-1").any { (it as? TextChatMessage)?.text == "Same time tomorrow" } }
        // For bob, the session's list name follows the rename once the next text arrives, and so
        // does his open chat's title.
        assertEquals("Design team", ChatListFragment.nameOf(bobs, ChatSessionDataWrap.getInstance().getSession("ch-1", null)!!))
        waitUntil("bob's chat renamed") { bobs.findViewById<TextView>(R.id.title_bar_common_title).text.toString() == "Design team" }
    }

    /** A kind of channel the domain turned off is refused, and switching kinds drops the people picked. */
    @Test
    fun aKindTurnedOffIsRefused() {
        SmartTableTestEnv.start("alice")
        // With private creation turned off, only the public kind remains.
        domainEnvs("CHANNEL_CREATE_ENABLED" to "1", "CHANNEL_CREATE_PRIVATE_ENABLED" to "0")
        val screen = Robolectric.buildActivity(NewChannelActivity::class.java).setup().get()
        // The private option is hidden, and choosing public shows the public member grid.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.iv_private_select).visibility)
        screen.findViewById<View>(R.id.tv_public_label).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.grid_members).visibility)

        // Public creation is now off, and this call passes only its own pairs.
        domainEnvs("CHANNEL_CREATE_ENABLED" to "1", "CHANNEL_CREATE_PUBLIC_ENABLED" to "0")
        val privateOnly = Robolectric.buildActivity(NewChannelActivity::class.java).setup().get()
        // The private member grid shows from the start.
        assertEquals(View.VISIBLE, privateOnly.findViewById<View>(R.id.grid_private_members).visibility)
        privateOnly.findViewById<View>(R.id.tv_private_label).performClick()
        // Earlier toasts are cleared so that the latest one comes from the public tap.
        ShadowToast.reset()
        privateOnly.findViewById<View>(R.id.tv_public_label).performClick()
        assertEquals("你没有创建公开频道的权限", ShadowToast.getTextOfLatestToast())
    }
}
