package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * The chat of one session (its input and message rows come with the chat part): the session's id
 * as its title and the messages kept for it on this device.
 */
class ChatDetailActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        val sessionId = intent.getStringExtra(DATA_SESSION_ID).orEmpty()
        findViewById<TextView>(R.id.title_bar_common_title).text = sessionId
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
        val messages = ChatSessionDataWrap.getInstance().getMessages(sessionId)
        findViewById<android.view.ViewGroup>(R.id.fragment_container).addView(TextView(this).apply {
            text = if (messages.isEmpty()) getString(R.string.chat_detail_no_message)
            else messages.joinToString("\n") { it.sessionShowTitle }
        })
    }

    companion object {
        const val DATA_SESSION_ID = "DATA_SESSION_ID"

        @JvmStatic
        fun getIntent(context: Context, sessionId: String): Intent =
            Intent(context, ChatDetailActivity::class.java).putExtra(DATA_SESSION_ID, sessionId)
    }
}
