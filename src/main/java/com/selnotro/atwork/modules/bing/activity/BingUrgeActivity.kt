/*
 * Sends one urge request for the bing id in its intent and closes. It has no layout: onCreate
 * starts the request at once, shows a toast with the outcome, then finishes.
 */
package com.selnotro.atwork.modules.bing.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.bing.BingNetService
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.AtworkToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Reminds the receivers of a bing who have not confirmed it yet (the server notifies them), then closes. */
class BingUrgeActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        // A missing id becomes an empty string and is still sent.
        val bingId = intent.getStringExtra(DATA_BING_ID).orEmpty()
        lifecycleScope.launch {
            // This runs in lifecycleScope. If the activity is destroyed first, the coroutine is
            // cancelled, and neither the toast nor finish runs.
            val httpResult = withContext(Dispatchers.IO) { BingNetService.urge(this@BingUrgeActivity, bingId) }
            AtworkToast.showResToast(if (httpResult.isRequestSuccess) R.string.bing_urge_sent else R.string.network_error_try_again)
            finish()
        }
    }

    companion object {
        private const val DATA_BING_ID = "DATA_BING_ID"

        @JvmStatic
        fun startActivity(context: Context, bingId: String) {
            context.startActivity(Intent(context, BingUrgeActivity::class.java).putExtra(DATA_BING_ID, bingId))
        }
    }
}
