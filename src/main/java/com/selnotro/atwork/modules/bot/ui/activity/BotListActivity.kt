package com.selnotro.atwork.modules.bot.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.support.AtworkBaseActivity

/** The bots of a chat (extras DATA_SOURCE_CONTEXT, DATA_CAN_MANAGE for owners and admins). This build shows its title; the screen itself belongs to its own part. */
class BotListActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setText(R.string.bot)
            gravity = Gravity.CENTER
        })
    }

    companion object {
        fun startActivity(activity: Activity, sourceContext: SourceContext, canManage: Boolean) {
            activity.startActivity(Intent(activity, BotListActivity::class.java)
                .putExtra("DATA_SOURCE_CONTEXT", sourceContext)
                .putExtra("DATA_CAN_MANAGE", canManage))
        }
    }
}
