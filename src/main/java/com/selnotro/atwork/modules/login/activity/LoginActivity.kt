package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.LoginFragment

/** The login form for a typed account: its password, or a phone or email code. */
class LoginActivity : BasicLoginActivity() {

    override fun createFragment(): Fragment =
        LoginFragment.newInstance(intent.getStringExtra(EXTRA_USERNAME), false)

    companion object {
        private const val EXTRA_USERNAME = "EXTRA_USERNAME"

        @JvmStatic
        fun getLoginIntent(context: Context, username: String?): Intent =
            Intent(context, LoginActivity::class.java).putExtra(EXTRA_USERNAME, username)
    }
}
