/*
 * Hosts SmartTableSearchFragment as this single-fragment screen's only content.
 */
package com.velbevan.workplus.module.table.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.module.table.fragment.SmartTableSearchFragment

/** Searches the user's tables and forms by keyword. */
class SmartTableSearchActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return SmartTableSearchFragment()
    }

    companion object {
        /**
         * The intent carries no extras.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SmartTableSearchActivity::class.java))
        }
    }
}
