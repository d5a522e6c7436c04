package com.selnotro.atwork.modules.channel.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.support.AtworkBaseActivity

/** A channel's admins, as the owner manages them: extras CHANNEL_ID and CHANNEL_ADMINS (the ids of the admins the chat info holds). This build shows the channel's id; the screen itself belongs to its own part. */
class ChannelAdminManagerActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = ChannelUtil.channelName + " " + intent.getStringExtra("CHANNEL_ID")
            gravity = Gravity.CENTER
        })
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
