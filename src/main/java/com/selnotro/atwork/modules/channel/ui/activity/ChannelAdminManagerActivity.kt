package com.selnotro.atwork.modules.channel.ui.activity

import android.app.Activity
import android.content.Intent
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.modules.channel.helper.changeChannel
import com.selnotro.atwork.modules.channel.service.ChannelManager

/**
 * A channel's admins, as the owner manages them: extras CHANNEL_ID and CHANNEL_ADMINS (the ids of the admins the
 * chat info holds). Each member but the owner is a row, the admins marked; a tap makes a member an admin or an
 * admin a plain member again, on the server, and the rows load again.
 */
class ChannelAdminManagerActivity : ChannelMemberRowsActivity() {

    override fun showRows(channel: Channel, members: List<ChannelListMember>) {
        addHeader(getString(R.string.channel_admin_manager))
        for (member in members.filter { it.role != "owner" }) {
            val admin = member.role.equals("admin", true)
            addRow(member, if (admin) getString(R.string.channel_admin) else "") {
                changeChannel(this, {
                    ChannelManager.queryRemoteModifyAdminsSuspend(this, channelId, ChannelMembersRequest(mutableListOf(member.memberId.id)), !admin)
                }) { load() }
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, channelId: String, admins: ArrayList<ChannelListMember>) {
            activity.startActivity(Intent(activity, ChannelAdminManagerActivity::class.java)
                .putExtra("CHANNEL_ID", channelId)
                .putStringArrayListExtra("CHANNEL_ADMINS", ArrayList(admins.map { it.memberId.id })))
        }
    }
}
