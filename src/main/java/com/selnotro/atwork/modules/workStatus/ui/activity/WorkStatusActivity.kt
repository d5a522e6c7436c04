/*
 * Lists the user's work-status replies from the server, one row each, plus a final row to add a
 * new one. A row opens the edit screen with its reply as an extra, while the add row opens it with
 * none. A result of OK carrying a reply is saved to the server. The query and the save are both
 * expected to return the full reply list, which replaces the rows shown.
 */
package com.selnotro.atwork.modules.workStatus.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.workStatus.WorkStatusNetService
import com.selnotro.atwork.modules.workStatus.ui.model.DisplayWorkStatusReply
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.AtworkToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The user's work status: the custom replies kept on the server; a reply opens for a change, the
 * last row writes a new one (WorkStatusReplyNewOrUpdateFragment), and what it returns is saved.
 */
class WorkStatusActivity : AtworkBaseActivity() {

    private var replies: ArrayList<DisplayWorkStatusReply> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skips setting up the screen when the activity is already finishing.
        if (isFinishing) return
        setContentView(R.layout.activity_work_status)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.work_status)
        findViewById<android.view.View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        request { WorkStatusNetService.queryReplies(this) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The extra's key is the class's toString, such as "class …DisplayWorkStatusReply", which
        // is the same key that openReply writes.
        val reply = data?.getParcelableExtra<DisplayWorkStatusReply>(DisplayWorkStatusReply::class.java.toString())
        if (REQUEST_REPLY == requestCode && Activity.RESULT_OK == resultCode && reply != null) {
            request { WorkStatusNetService.saveReply(this, reply) }
        }
    }

    /**
     * The call runs on the IO dispatcher, and its result is handled back on the main thread in the
     * activity's lifecycle scope. On failure or an unexpected response the toast shows and the
     * current rows stay.
     */
    private fun request(call: () -> HttpResult) {
        lifecycleScope.launch {
            val httpResult = withContext(Dispatchers.IO) { call() }
            val response = httpResult.resultResponse as? WorkStatusNetService.RepliesResponse
            if (!httpResult.isRequestSuccess || response == null) {
                AtworkToast.showResToast(R.string.network_error_try_again)
                return@launch
            }
            // Each reply's index is reset to its position in the server's order, from 0 up to the
            // list size minus 1.
            replies = ArrayList(response.replies.mapIndexed { index, reply -> reply.copy(index = index) })
            showReplies()
        }
    }

    private fun showReplies() {
        val list = findViewById<LinearLayout>(R.id.ll_work_status_replies)
        list.removeAllViews()
        // Non-breaking spaces are shown as plain spaces; the stored reply keeps them.
        replies.forEach { reply -> list.addView(row(reply.reply.replace('\u00A0', ' ')) { openReply(reply) }) }
        // The add row is always last, so an empty list shows only this row.
        list.addView(row(getString(R.string.work_status_reply_add)) { openReply(null) })
    }

    private fun row(text: String, onClick: () -> Unit) = TextView(this).apply {
        this.text = text
        textSize = 15f
        // Padding is in pixels.
        setPadding(0, 24, 0, 24)
        setOnClickListener { onClick() }
    }

    private fun openReply(target: DisplayWorkStatusReply?) {
        val intent = Intent(this, WorkStatusReplyNewOrUpdateActivity::class.java)
        if (target != null) {
            intent.putExtra(DisplayWorkStatusReply::class.java.toString(), target)
        }
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_REPLY)
    }

    companion object {
        private const val REQUEST_REPLY = 1

        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, WorkStatusActivity::class.java))
        }
    }
}
