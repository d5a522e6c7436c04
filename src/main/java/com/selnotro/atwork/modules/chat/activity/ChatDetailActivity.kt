package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * The chat of one session (its input comes with the chat part): the session's id as its title and
 * the messages kept for it on this device (ChatDetailFragment).
 */
class ChatDetailActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        val sessionId = intent.getStringExtra(DATA_SESSION_ID).orEmpty()
        findViewById<TextView>(R.id.title_bar_common_title).text = sessionId
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container,
                ChatDetailFragment().apply { arguments = Bundle().apply { putString("Identifier", sessionId) } }).commit()
        }
    }

    companion object {
        const val DATA_SESSION_ID = "DATA_SESSION_ID"

        @JvmStatic
        fun getIntent(context: Context, sessionId: String): Intent =
            Intent(context, ChatDetailActivity::class.java).putExtra(DATA_SESSION_ID, sessionId)
    }
}
