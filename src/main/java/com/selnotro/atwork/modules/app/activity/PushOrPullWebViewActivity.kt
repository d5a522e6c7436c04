package com.selnotro.atwork.modules.app.activity

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.infrastructure.model.WebViewControlAction

/** A page that a page opened as a new window: a web page screen of its own over the opener. */
class PushOrPullWebViewActivity : WebViewActivity() {

    companion object {
        @JvmStatic
        fun getRouteIntent(context: Context, action: WebViewControlAction): Intent =
            Intent(context, PushOrPullWebViewActivity::class.java).putExtra(DATA_WEBVIEW_CONTROL_ACTION, action)
    }
}
