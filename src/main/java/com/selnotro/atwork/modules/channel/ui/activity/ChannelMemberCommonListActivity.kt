/*
 * Picks a member of a channel for the action named by CHANNEL_FUNC_TYPE. The base class loads the
 * members still in the channel on each resume and passes them to showRows. Here, only
 * TRANSFER_OWNER builds rows.
 */
package com.selnotro.atwork.modules.channel.ui.activity

import android.app.Activity
import android.content.Intent
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelTransferRequest
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.channel.helper.changeChannel
import com.selnotro.atwork.modules.channel.model.ChannelFuncType
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * A channel's members to pick one for an action (ChannelFuncType): extras CHANNEL_ID and CHANNEL_FUNC_TYPE. For
 * TRANSFER_OWNER the rows are the other members; the one tapped becomes the owner on the server, and the screen
 * closes saying so.
 */
class ChannelMemberCommonListActivity : ChannelMemberRowsActivity() {

    override fun showRows(channel: Channel, members: List<ChannelListMember>) {
        // The extra must be present and must be the exact name of a ChannelFuncType constant. The
        // !! throws when it is missing, and valueOf throws IllegalArgumentException for any other
        // text.
        when (ChannelFuncType.valueOf(intent.getStringExtra("CHANNEL_FUNC_TYPE")!!)) {
            ChannelFuncType.TRANSFER_OWNER -> {
                addHeader(ChannelUtil.getChannelStr(getString(R.string.channle_info_transfer)))
                val userId = LoginUserInfo.getInstance().getLoginUserId(this)
                // The logged-in user is left out, so the rows are every other member still in the
                // channel.
                for (member in members.filter { it.memberId.id != userId }) {
                    addRow(member, "") {
                        // changeChannel runs the transfer request and then the block below. The
                        // rows are not loaded again, because the screen closes.
                        changeChannel(this, {
                            ChannelManager.queryRemoteTransferChannelSuspend(this, channelId, ChannelTransferRequest(member.memberId.id))
                        }) {
                            AtworkToast.showToast(ChannelUtil.getChannelStr(getString(R.string.channel_transfer_success)))
                            finish()
                        }
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity, channelId: String, funcType: ChannelFuncType) {
            // funcType travels as its name, which showRows reads back with valueOf.
            activity.startActivity(Intent(activity, ChannelMemberCommonListActivity::class.java)
                .putExtra("CHANNEL_ID", channelId)
                .putExtra("CHANNEL_FUNC_TYPE", funcType.name))
        }
    }
}
