package com.selnotro.atwork.modules.dev.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.dev.fragment.ApiSettingFragment
import com.selnotro.atwork.modules.dev.fragment.SimpleApiSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.isDebug

/**
 * The server the app talks to, from the login screen: its API address and domain, or in a debug
 * build every server setting, kept as named configs.
 */
class ApiSettingActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = if (isDebug()) ApiSettingFragment() else SimpleApiSettingFragment()

    override fun isInLoginFlow(): Boolean = true

    override fun needLoginStatus(): Boolean = false

    companion object {
        @JvmStatic
        fun startSetupApiSetting(activity: Activity) {
            activity.startActivity(Intent(activity, ApiSettingActivity::class.java))
        }
    }
}
