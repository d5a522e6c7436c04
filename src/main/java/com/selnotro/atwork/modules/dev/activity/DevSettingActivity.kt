/*
 * Wraps DevSettingFragment in a single-fragment screen. Callers build its Intent through getIntent
 * and start it themselves, and the two overrides report the screen as part of the login flow that
 * needs no login status.
 */
package com.selnotro.atwork.modules.dev.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.dev.fragment.DevSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The developer options ("测试选项"), from the login screen's message sync setting. */
class DevSettingActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = DevSettingFragment()

    override fun isInLoginFlow(): Boolean = true

    override fun needLoginStatus(): Boolean = false

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, DevSettingActivity::class.java)
    }
}
