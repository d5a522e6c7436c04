package com.selnotro.atwork.modules.anonymity.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity

/** Anonymous chats. This build shows its title; the screen itself belongs to its own part. */
class AnonymityChatListActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = getString(R.string.anonymity_chat)
            gravity = Gravity.CENTER
        })
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AnonymityChatListActivity::class.java))
        }
    }
}
