/*
 * A screen that shows the account's inbox, and a "Write" button that opens MessageCompose. Each
 * time the screen resumes, it syncs the inbox on its own thread and then redraws the list on the
 * UI thread. The sync result is shown as message rows, as a "no message" line, or as a "sync
 * failed" line.
 */
package com.melletix.k9.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.melletix.k9.K9EmailApi
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.w6s.email.api.IW6sEmailApi
import com.velbevan.w6s.email.api.model.ExposeEmailMessage

/** The mailbox: the account's inbox, newest first (sender, subject, text), and "Write" to compose a mail. */
class MessageList : AtworkBaseActivity() {

    companion object {
        fun getIntent(context: Context): Intent = Intent(context, MessageList::class.java)
    }

    /**
     * A getter, so the API is looked up and cast again on every use.
     */
    private val api get() = IW6sEmailApi.instance as K9EmailApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.email_message_list)
        // Both observer lists are added, so this screen's lifecycle reaches the list observers and
        // the general ones.
        api.messageListObservers.forEach { lifecycle.addObserver(it) }
        api.activityObservers.forEach { lifecycle.addObserver(it) }
        findViewById<TextView>(R.id.email_account).text = api.account()?.email ?: getString(R.string.email_no_account)
        findViewById<TextView>(R.id.email_compose).setOnClickListener { startActivity(MessageCompose.getIntent(this)) }
    }

    override fun onResume() {
        super.onResume()
        // With no account there is no sync, and the list keeps whatever it showed before.
        val account = api.account() ?: return
        Thread {
            // runCatching keeps a refusal or network error as a failed Result, so show() can print
            // the failure line.
            val messages = runCatching { api.synchronizeMailbox(account) }
            // Skipped when the screen is closing by the time the sync returns.
            runOnUiThread { if (!isFinishing) show(messages) }
        }.start()
    }

    private fun show(messages: Result<List<ExposeEmailMessage>>) {
        val list = findViewById<LinearLayout>(R.id.email_messages)
        list.removeAllViews()
        val shown = messages.getOrNull()
        // For example, a failed sync gives one "sync failed" row, and two messages give two rows
        // of three lines each: sender, subject and text.
        val lines = when {
            shown == null -> listOf(getString(R.string.email_sync_failed))
            shown.isEmpty() -> listOf(getString(R.string.email_no_message))
            else -> shown.map { "${it.from}\n${it.subject}\n${it.text}" }
        }
        lines.forEach { line -> list.addView(TextView(this).apply { text = line; setPadding(32, 24, 32, 24) }) }
    }
}
