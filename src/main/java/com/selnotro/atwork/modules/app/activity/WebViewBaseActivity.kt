package com.selnotro.atwork.modules.app.activity

import com.selnotro.atwork.modules.web.fragment.WebviewFragment
import com.selnotro.atwork.support.AtworkBaseActivity

/** The base of the screens that show a web page: back goes back in the page's history first. */
abstract class WebViewBaseActivity : AtworkBaseActivity() {

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val webView = supportFragmentManager.fragments.filterIsInstance<WebviewFragment>().firstOrNull()?.webView
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
            return
        }
        super.onBackPressed()
    }
}
