/*
 * Confirm step of binding a server: the LiteBindConfig comes in the arguments, its name and API
 * address are shown, and bind stores it through LiteManager, shows a toast and opens the login
 * flow.
 */
package com.selnotro.atwork.modules.lite.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.modules.lite.model.LiteBindConfig
import com.selnotro.atwork.modules.login.service.HandleLoginService
import com.selnotro.atwork.support.BackHandledFragment

/**
 * The server the address or QR code led to: its enterprise name and API address. Bind makes it
 * the app's server and opens its login; cancel goes back.
 */
class LiteBindScanFragment : BackHandledFragment(R.layout.fragment_lite_bind_scan) {

    /**
     * Keyed by the class's toString, "class" plus its full name, so the caller must use the same
     * key; a missing argument throws on first use.
     */
    private val liteBindConfig: LiteBindConfig by lazy {
        arguments?.getParcelable(LiteBindConfig::class.java.toString())!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.bind_new_company)
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { onBackPressed() }
        view.findViewById<TextView>(R.id.tv_enterprise_name).text = liteBindConfig.domainName
        view.findViewById<TextView>(R.id.tv_enterprise_address).text = liteBindConfig.apiUrl
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { onBackPressed() }
        // Stored first, so the login flow already sees the new API_URL and DOMAIN_ID; tapping
        // again replaces the same entry instead of adding one.
        view.findViewById<View>(R.id.tv_bind).setOnClickListener {
            LiteManager.updateBindConfig(liteBindConfig)
            AtworkToast.showResToast(R.string.bind_successfully)
            HandleLoginService.toLoginHandle(activity, null, false)
        }
    }
}
