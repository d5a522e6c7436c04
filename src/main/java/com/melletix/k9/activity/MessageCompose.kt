/*
 * A screen that composes a plain-text mail to, subject and text fields and sends it from the
 * current account. The send runs on its own thread, and the screen closes only when the send
 * succeeds.
 */
package com.melletix.k9.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.melletix.k9.K9EmailApi
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.w6s.email.api.IW6sEmailApi

/** A new plain-text mail: to, subject, text; "Send" sends it from the account and closes when it went. */
class MessageCompose : AtworkBaseActivity() {

    companion object {
        fun getIntent(context: Context): Intent = Intent(context, MessageCompose::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.email_message_compose)
        // The installed API must be K9EmailApi; if it is not, the cast throws.
        val api = IW6sEmailApi.instance as K9EmailApi
        api.activityObservers.forEach { lifecycle.addObserver(it) }
        findViewById<android.view.View>(R.id.email_send).setOnClickListener {
            // With no account, the click does nothing.
            val account = api.account() ?: return@setOnClickListener
            val to = findViewById<EditText>(R.id.email_to).text.toString()
            val subject = findViewById<EditText>(R.id.email_subject).text.toString()
            val text = findViewById<EditText>(R.id.email_text).text.toString()
            // Off the main thread, because sendMessage blocks on SMTP.
            Thread {
                // On failure the screen stays open with the text still filled in; the listeners
                // have already heard of the failure.
                if (api.sendMessage(account, to, subject, text)) runOnUiThread { finish() }
            }.start()
        }
    }
}
