package com.selnotro.atwork.modules.lite.activity

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.lite.fragment.LiteBindServiceDiagnosticsFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class LiteBindServiceDiagnosticsActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return LiteBindServiceDiagnosticsFragment()
    }

    // opened in place of the scan screen, before any login, as that screen is
    override fun needLoginStatus(): Boolean {
        return false
    }

    /**
     * An empty companion, so extensions can be declared on it. This screen is opened through
     * LiteBindScanActivity.getIntent.
     */
    companion object
}
