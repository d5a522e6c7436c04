package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.LoginFragment

/** The login form for the account remembered on this device: only its password (or a code). */
class LoginWithAccountActivity : BasicLoginActivity() {

    override fun createFragment(): Fragment = LoginFragment.newInstance(null, true)

    companion object {
        /** faceBioEnabled: the account also logs in by face. */
        const val EXTRA_FACE_BIO_ENABLED = "EXTRA_FACE_BIO_ENABLED"

        @JvmStatic
        fun getIntent(context: Context, faceBioEnabled: Boolean): Intent =
            Intent(context, LoginWithAccountActivity::class.java).putExtra(EXTRA_FACE_BIO_ENABLED, faceBioEnabled)
    }
}
