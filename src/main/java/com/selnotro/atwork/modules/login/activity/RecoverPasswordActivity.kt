/*
 * Hosts RecoverPasswordFragment as its only content. Like the other login screens, it declares
 * itself part of the login flow and needs no logged-in session.
 */
package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.RecoverPasswordFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Password recovery, from the login form ("forgot password"). */
class RecoverPasswordActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = RecoverPasswordFragment()

    override fun isInLoginFlow(): Boolean = true

    override fun needLoginStatus(): Boolean = false

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, RecoverPasswordActivity::class.java)
    }
}
