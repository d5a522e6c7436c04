package com.selnotro.atwork.modules.channel.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.modules.channel.helper.changeChannel
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * Muting a whole channel, for its owner and admins: extras CHANNEL_ID and CHANNEL_MUTE_UNTIL (when the current
 * mute ends; -1 none). The switch mutes everyone but the owner and admins until further notice, or lifts it, on
 * the server; it shows what the server took.
 */
class ChannelChatBanActivity : AtworkBaseActivity() {

    private var muteUntil = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        muteUntil = intent.getLongExtra("CHANNEL_MUTE_UNTIL", -1L)
        val channelId = intent.getStringExtra("CHANNEL_ID").orEmpty()
        val switch = Switch(this).apply {
            id = R.id.iv_switch_ban
            text = getString(R.string.channel_ban_label)
            isChecked = muteUntil > 0
            setPadding(48, 36, 48, 12)
        }
        switch.setOnClickListener {
            // the switch stays as the server has it until the change is made
            val wanted = if (muteUntil > 0) -1L else MUTED_UNTIL_LIFTED
            switch.isChecked = muteUntil > 0
            changeChannel(this, { ChannelManager.queryRemoteMuteChannelSuspend(this, channelId, wanted) }) {
                muteUntil = wanted
                switch.isChecked = wanted > 0
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(switch)
            addView(TextView(this@ChannelChatBanActivity).apply {
                text = ChannelUtil.getChannelStr(getString(R.string.channel_ban_desc))
                setPadding(48, 0, 48, 24)
                textSize = 13f
            })
        })
    }

    companion object {
        /** A mute that lasts until someone lifts it (as a new channel's "everyone muted" sets it). */
        private const val MUTED_UNTIL_LIFTED = 9999999999999L

        @JvmStatic
        fun startActivity(activity: Activity, channelId: String, muteUntil: Long) {
            activity.startActivity(Intent(activity, ChannelChatBanActivity::class.java)
                .putExtra("CHANNEL_ID", channelId)
                .putExtra("CHANNEL_MUTE_UNTIL", muteUntil))
        }
    }
}
