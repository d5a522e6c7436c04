package com.selnotro.atwork.modules.channel.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.modules.channel.helper.getJoinedChannelDetail
import com.selnotro.atwork.modules.channel.helper.isValidChannelUser
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.atwork.utils.AvatarHelper

/** A channel's members still in it (extra CHANNEL_ID), a row each, for the screens that pick members for an action. */
abstract class ChannelMemberRowsActivity : AtworkBaseActivity() {

    protected val channelId: String get() = intent.getStringExtra("CHANNEL_ID").orEmpty()

    private lateinit var rows: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(rows) })
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    /** Loads the channel again and shows the rows [showRows] adds. */
    protected fun load() {
        getJoinedChannelDetail(this, channelId) { shouldFinish, channel, members ->
            if (shouldFinish || channel == null) {
                finish()
                return@getJoinedChannelDetail
            }
            rows.removeAllViews()
            showRows(channel, members.orEmpty().filter { isValidChannelUser(it.state) })
        }
    }

    /** Adds a row for each member it offers. */
    protected abstract fun showRows(channel: Channel, members: List<ChannelListMember>)

    /** A member's row: avatar, name and the word on its right; a tap goes to [onTap]. */
    protected fun addRow(member: ChannelListMember, label: String, onTap: () -> Unit) {
        val row = LayoutInflater.from(this).inflate(R.layout.item_channel_member, rows, false)
        AvatarHelper.setUserAvatarById(row.findViewById(R.id.iv_channel_user_avatar), member.memberId.id, member.memberId.domainId, true, true)
        row.findViewById<TextView>(R.id.tv_channel_user_name).text = member.name
        row.findViewById<TextView>(R.id.tv_channel_member_role).text = label
        row.setOnClickListener { onTap() }
        rows.addView(row)
    }

    protected fun addHeader(text: String) = rows.addView(TextView(this).apply {
        this.text = text
        setPadding(48, 24, 48, 8)
        textSize = 13f
    })
}
