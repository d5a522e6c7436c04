package com.selnotro.atwork.modules.web.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.selnotro.atwork.support.BackHandledFragment

/**
 * A web page inside the app: pages open in place, with scripts and storage on. An address given
 * before the page's view exists is loaded once it does.
 */
open class WebviewFragment : BackHandledFragment() {

    var webView: WebView? = null
        private set

    private var pendingUrl: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = WebView(requireContext())
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.webViewClient = WebViewClient()
        webView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pendingUrl?.let { loadUrl(it) }
        pendingUrl = null
    }

    fun loadUrl(url: String) {
        webView?.loadUrl(url) ?: run { pendingUrl = url }
    }

    /** Back goes back in the page's history first. */
    override fun onBackPressed(): Boolean {
        val view = webView
        if (view != null && view.canGoBack()) {
            view.goBack()
            return true
        }
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
