package com.selnotro.atwork.modules.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.web.fragment.WebviewFragment

/** A web page on its own screen, as a WebViewControlAction says. */
class WebViewActivity : WebViewBaseActivity() {

    companion object {
        private const val INTENT_ACTION = "INTENT_WEB_VIEW_CONTROL_ACTION"

        @JvmStatic
        fun getIntent(context: Context, action: WebViewControlAction): Intent =
            Intent(context, WebViewActivity::class.java).putExtra(INTENT_ACTION, action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(FrameLayout(this).apply { id = R.id.web_fragment_container })
        if (supportFragmentManager.findFragmentById(R.id.web_fragment_container) == null) {
            val fragment = WebviewFragment()
            supportFragmentManager.beginTransaction().add(R.id.web_fragment_container, fragment).commit()
            (intent.getSerializableExtra(INTENT_ACTION) as? WebViewControlAction)?.let { fragment.loadUrl(it.mUrl) }
        }
    }
}
