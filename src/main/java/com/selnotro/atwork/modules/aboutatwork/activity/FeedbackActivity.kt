package com.selnotro.atwork.modules.aboutatwork.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.support.AtworkBaseActivity

/** The feedback screen for an app (the feedback form comes with the about part): its title and the app's name. */
class FeedbackActivity : AtworkBaseActivity() {

    companion object {
        private const val DATA_APP_BUNDLE = "DATA_APP_BUNDLE"

        @JvmStatic
        fun getIntent(context: Context, appBundles: AppBundles): Intent =
            Intent(context, FeedbackActivity::class.java).putExtra(DATA_APP_BUNDLE, appBundles as java.io.Serializable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        val app = intent.getSerializableExtra(DATA_APP_BUNDLE) as? AppBundles
        findViewById<TextView>(R.id.title_bar_common_title).text = getString(R.string.app_feedback_title, app?.getTitleI18n(this) ?: "")
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
    }
}
