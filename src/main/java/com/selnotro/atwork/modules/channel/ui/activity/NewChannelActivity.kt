package com.selnotro.atwork.modules.channel.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.support.AtworkBaseActivity

/** Creating a channel. This build shows its title; the screen itself belongs to its own part. */
class NewChannelActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = ChannelUtil.getChannelStr(getString(R.string.channel_new))
            gravity = Gravity.CENTER
        })
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, NewChannelActivity::class.java))
        }
    }
}
