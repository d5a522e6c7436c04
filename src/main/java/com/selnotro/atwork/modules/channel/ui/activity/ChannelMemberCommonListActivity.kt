package com.selnotro.atwork.modules.channel.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.modules.channel.model.ChannelFuncType
import com.selnotro.atwork.support.AtworkBaseActivity

/** A channel's members to pick one for an action (ChannelFuncType, e.g. handing the channel on): extras CHANNEL_ID and CHANNEL_FUNC_TYPE. This build shows the channel's id; the screen itself belongs to its own part. */
class ChannelMemberCommonListActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = ChannelUtil.channelName + " " + intent.getStringExtra("CHANNEL_ID")
            gravity = Gravity.CENTER
        })
    }

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity, channelId: String, funcType: ChannelFuncType) {
            activity.startActivity(Intent(activity, ChannelMemberCommonListActivity::class.java)
                .putExtra("CHANNEL_ID", channelId)
                .putExtra("CHANNEL_FUNC_TYPE", funcType.name))
        }
    }
}
