/*
 * Hosts LiteBindScanFragment without needing login status. getIntent picks the target screen: it
 * uses the scan screen by default and switches to LiteBindServiceDiagnosticsActivity when
 * PreBindEnvironmentRoutingPolicy says so for the SePro flag and the given capabilities. Either
 * way it attaches the bind config and the capabilities as extras.
 */
package com.selnotro.atwork.modules.lite.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.modules.lite.fragment.LiteBindScanFragment
import com.selnotro.atwork.modules.lite.model.LiteBindConfig
import com.selnotro.atwork.modules.lite.model.PreBindEnvironmentCapabilities
import com.selnotro.atwork.modules.lite.model.PreBindEnvironmentRoutingPolicy
import com.selnotro.atwork.support.SingleFragmentActivity

class LiteBindScanActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return LiteBindScanFragment()
    }

    override fun needLoginStatus(): Boolean {
        return false
    }

    companion object {

        fun getIntent(context: Context, liteBindConfig: LiteBindConfig,
                      capabilities: PreBindEnvironmentCapabilities): Intent {
            var intent = Intent(context, LiteBindScanActivity::class.java)
            // When this is true, the intent is replaced rather than edited, so the extras below
            // must be added after this check to reach whichever screen opens.
            if (PreBindEnvironmentRoutingPolicy.shouldOpenDiagnostics(CustomerHelper.isSePro(context), capabilities)) {
                intent = Intent(context, LiteBindServiceDiagnosticsActivity::class.java)
            }
            // Each key is the class's toString(), e.g. "class
            // com.selnotro.atwork.modules.lite.model.LiteBindConfig", so the receiving fragment
            // must read the extra with that same string.
            intent.putExtra(LiteBindConfig::class.java.toString(), liteBindConfig)
            intent.putExtra(PreBindEnvironmentCapabilities::class.java.toString(), capabilities)
            return intent
        }
    }
}
