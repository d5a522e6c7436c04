package com.selnotro.atwork.modules.login.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * The login screen's host, where a logged-out user lands (the login part puts its login form in
 * the fragment container). "Exit all" from here just finishes it.
 */
open class BasicLoginActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<TextView>(R.id.title_bar_common_title).text = getString(R.string.login_title)
        // the root screen: nothing to go back to
        findViewById<View>(R.id.title_bar_common_back).visibility = View.GONE
    }

    override fun isInLoginFlow(): Boolean = true

    override fun needLoginStatus(): Boolean = false
}
