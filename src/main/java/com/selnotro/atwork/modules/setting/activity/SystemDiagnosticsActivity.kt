/*
 * Shows the system diagnosis fragment as this screen's only content; callers start it through
 * getIntent.
 */
package com.selnotro.atwork.modules.setting.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.setting.fragment.SystemDiagnosticsFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Holds the system diagnosis (from the Me tab). */
class SystemDiagnosticsActivity : SingleFragmentActivity() {

    /**
     * A new fragment with no arguments.
     */
    override fun createFragment(): Fragment = SystemDiagnosticsFragment()

    companion object {
        // Static for Java callers; the intent carries no extras.
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, SystemDiagnosticsActivity::class.java)
    }
}
