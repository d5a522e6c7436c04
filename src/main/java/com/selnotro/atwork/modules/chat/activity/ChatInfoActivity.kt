package com.selnotro.atwork.modules.chat.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.support.AtworkBaseActivity
import com.w6s.ctxApp

/**
 * A chat's info screen (its members and settings come with the chat info part, whose fragment is
 * not built yet): its title only.
 */
class ChatInfoActivity : AtworkBaseActivity() {

    companion object {
        @JvmStatic
        fun getIntent(type: SessionType, identifier: String, domainId: String?, orgId: String?): Intent =
            Intent(ctxApp, ChatInfoActivity::class.java)
                .putExtra("DATA_SESSION_TYPE", type as java.io.Serializable)
                .putExtra("DATA_SESSION_ID", identifier)
                .putExtra("DATA_DOMAIN_ID", domainId)
                .putExtra("DATA_ORG_ID", orgId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.chat_info)
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
    }
}
