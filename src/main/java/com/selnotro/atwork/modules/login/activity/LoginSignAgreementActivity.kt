/*
 * Back finishes without setting a result, so the caller gets RESULT_CANCELED. Agreeing returns
 * RESULT_OK with the same EXTRA_TICKET string the screen was started with, or null when none was
 * passed. The caller builds the starting intent with getFaceLoginProtocalIntent.
 */
package com.selnotro.atwork.modules.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity

/** The face login agreement: agreeing returns RESULT_OK (with the ticket it was shown for). */
class LoginSignAgreementActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_sign_agreement)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.face_login_agreement_title)
        findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_agreement_agree).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_TICKET, intent.getStringExtra(EXTRA_TICKET)))
            finish()
        }
    }

    /**
     * Marks the screen as part of the login flow, usable without a logged-in session.
     */
    override fun isInLoginFlow(): Boolean = true

    override fun needLoginStatus(): Boolean = false

    companion object {
        private const val EXTRA_TICKET = "EXTRA_TICKET"

        @JvmStatic
        fun getFaceLoginProtocalIntent(context: Context, ticket: String?): Intent =
            Intent(context, LoginSignAgreementActivity::class.java).putExtra(EXTRA_TICKET, ticket)
    }
}
