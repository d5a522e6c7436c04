package com.selnotro.atwork.modules.dev.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.dev.fragment.SimpleApiSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The server the app talks to: its API address and domain, from the login screen. */
class ApiSettingActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = SimpleApiSettingFragment()

    override fun isInLoginFlow(): Boolean = true

    override fun needLoginStatus(): Boolean = false

    companion object {
        @JvmStatic
        fun startSetupApiSetting(activity: Activity) {
            activity.startActivity(Intent(activity, ApiSettingActivity::class.java))
        }
    }
}
