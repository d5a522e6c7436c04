/*
 * Shows one web page described by a WebViewControlAction passed as a parcelable extra. The title
 * comes from mTitle, the back button finishes the screen, and the WebView loads mUrl. A client
 * override sends main-frame load errors to mFailedUrl. PushOrPullWebViewActivity reuses all of
 * this with its own intent.
 */
package com.selnotro.atwork.modules.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.support.AtworkBaseActivity

/** A web page: the action's address, or its failed page when that can't be loaded. */
open class WebViewActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        // Without the extra, action is null: the title is empty and nothing loads.
        val action: WebViewControlAction? = intent.getParcelableExtra(DATA_WEBVIEW_CONTROL_ACTION)
        findViewById<TextView>(R.id.title_bar_common_title).text = action?.mTitle.orEmpty()
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.webview)
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                val failedUrl = action?.mFailedUrl
                // Only main-frame errors switch pages, so a failing image or script leaves the
                // page in place; comparing against failedUrl keeps the failed page from reloading
                // itself when it too can't load.
                if (request.isForMainFrame && !failedUrl.isNullOrEmpty() && request.url.toString() != failedUrl) {
                    view.loadUrl(failedUrl)
                }
            }
        }
        action?.mUrl?.let { webView.loadUrl(it) }
    }

    /**
     * Falls back to true when the extra is absent or its flag is null.
     */
    override fun needLoginStatus(): Boolean =
        intent.getParcelableExtra<WebViewControlAction>(DATA_WEBVIEW_CONTROL_ACTION)?.mNeedLoginStatus ?: true

    companion object {
        const val DATA_WEBVIEW_CONTROL_ACTION = "DATA_WEBVIEW_CONTROL_ACTION"

        /** Asks the page beneath the top one to go back (see WebViewH5Fragment.goBackFromWebview). */
        @JvmStatic
        fun goBackFromWebview() = com.selnotro.atwork.modules.chat.fragment.WebViewH5Fragment.goBackFromWebview()

        @JvmStatic
        fun getIntent(context: Context, action: WebViewControlAction): Intent =
            Intent(context, WebViewActivity::class.java).putExtra(DATA_WEBVIEW_CONTROL_ACTION, action)
    }
}
