package com.selnotro.atwork.modules.login.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.LoginWithAccountHavingFaceAuthFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * The login screens' host, where a logged-out user lands: the account entry (with the face login
 * choice). The password and code forms are its subclasses. "Exit all" from here just finishes it.
 */
open class BasicLoginActivity : SingleFragmentActivity() {

    /** The form this screen shows. */
    override fun createFragment(): Fragment = LoginWithAccountHavingFaceAuthFragment()

    /** Results of screens the form started through this activity (the face agreement, the face capture) go to it. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.lastOrNull()?.onActivityResult(requestCode, resultCode, data)
    }

    override fun isInLoginFlow(): Boolean = true

    override fun needLoginStatus(): Boolean = false
}
