package com.selnotro.atwork.modules.channel.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.support.AtworkBaseActivity

/** A channel's share links: extras CHANNEL_ID, CHANNEL_NAME, CHANNEL_AVATAR, CHANNEL_MEMBER_SIZE and CHANNEL_MUTED. This build shows the channel's id; the screen itself belongs to its own part. */
class ChannelShareListActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = ChannelUtil.channelName + " " + intent.getStringExtra("CHANNEL_ID")
            gravity = Gravity.CENTER
        })
    }

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity, channelId: String, name: String?, avatar: String?, memberSize: Int, muted: Boolean) {
            activity.startActivity(Intent(activity, ChannelShareListActivity::class.java)
                .putExtra("CHANNEL_ID", channelId)
                .putExtra("CHANNEL_NAME", name).putExtra("CHANNEL_AVATAR", avatar)
                .putExtra("CHANNEL_MEMBER_SIZE", memberSize).putExtra("CHANNEL_MUTED", muted))
        }
    }
}
