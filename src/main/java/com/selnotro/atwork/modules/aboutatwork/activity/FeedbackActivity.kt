/*
 * Shows a feedback form for one app. The app comes from the intent that getIntent builds, and the
 * form is built in code inside the shared titled layout. Tapping send posts the trimmed text with
 * the app's id and organisation off the main thread. The screen closes only after the server
 * accepts it.
 */
package com.selnotro.atwork.modules.aboutatwork.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.AtworkToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The feedback form for an app or service account: its title and the app's name; what is written is sent to the server. */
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
        // A missing or mistyped extra gives null; the title then has an empty name, and send only
        // shows the hint.
        val app = intent.getSerializableExtra(DATA_APP_BUNDLE) as? AppBundles
        findViewById<TextView>(R.id.title_bar_common_title).text = getString(R.string.app_feedback_title, app?.getTitleI18n(this) ?: "")
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
        val content = EditText(this).apply { id = R.id.et_feedback_content; setHint(R.string.feedback_hint); minLines = 4 }
        // Padding values are in pixels, not dp.
        val send = TextView(this).apply { id = R.id.tv_feedback_send; setText(R.string.feedback_send); setPadding(48, 36, 48, 36) }
        findViewById<FrameLayout>(R.id.fragment_container).addView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(content)
            addView(send)
        })
        send.setOnClickListener {
            val text = content.text.toString().trim()
            // Whitespace-only text counts as empty after the trim, so nothing is sent.
            if (null == app || text.isEmpty()) {
                AtworkToast.showResToast(R.string.feedback_hint)
                return@setOnClickListener
            }
            // The launch is tied to this screen's lifecycle, so it is cancelled if the screen is
            // destroyed mid-request.
            lifecycleScope.launch {
                // The network call runs on the IO dispatcher; the checks after it run back on the
                // main thread.
                val result = withContext(Dispatchers.IO) { AppSyncNetService.getInstance().feedbackSync(this@FeedbackActivity, app.appId, app.mOrgId, text) }
                // On failure the screen stays open with the text kept, so the user can send again.
                if (!result.isRequestSuccess) {
                    AtworkToast.showResToast(R.string.request_failed)
                    return@launch
                }
                AtworkToast.showResToast(R.string.feedback_sent)
                finish()
            }
        }
    }
}
