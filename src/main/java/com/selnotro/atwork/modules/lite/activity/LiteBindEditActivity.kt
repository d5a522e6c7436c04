/*
 * Hosts LiteBindEditFragment as a login-flow screen that needs no login status. The companion
 * keeps a static reference to the live instance, set in onCreate and cleared in onDestroy, and
 * builds the launch intent with an optional "noBack" extra.
 */
package com.selnotro.atwork.modules.lite.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.lite.fragment.LiteBindEditFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class LiteBindEditActivity : SingleFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set only after super.onCreate has run, so the reference never points at an activity
        // whose base setup is unfinished.
        activity = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so the static field does not keep holding a destroyed activity.
        activity = null
    }

    override fun createFragment(): Fragment {
        return LiteBindEditFragment()
    }

    override fun isInLoginFlow(): Boolean {
        return true
    }

    override fun needLoginStatus(): Boolean {
        return false
    }

    companion object {

        /**
         * Only this class can write it, and it is null whenever no instance is between onCreate
         * and onDestroy.
         */
        var activity: LiteBindEditActivity? = null
            private set

        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(getIntent(context))
        }

        @JvmStatic
        fun getIntent(context: Context, noBack: Boolean? = null): Intent {
            val intent = Intent(context, LiteBindEditActivity::class.java)
            noBack?.let { intent.putExtra("noBack", it) }
            return intent
        }
    }

}
