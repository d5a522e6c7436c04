package com.selnotro.atwork.modules.channel.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.support.AtworkBaseActivity

/** Muting a whole channel, for its owner and admins: extras CHANNEL_ID and CHANNEL_MUTE_UNTIL (when the current mute ends; -1 none). This build shows the channel's id; the screen itself belongs to its own part. */
class ChannelChatBanActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = ChannelUtil.channelName + " " + intent.getStringExtra("CHANNEL_ID")
            gravity = Gravity.CENTER
        })
    }

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity, channelId: String, muteUntil: Long) {
            activity.startActivity(Intent(activity, ChannelChatBanActivity::class.java)
                .putExtra("CHANNEL_ID", channelId)
                .putExtra("CHANNEL_MUTE_UNTIL", muteUntil))
        }
    }
}
