/*
 * Builds the news summary screen in code on a generic titled container: a title bar with a service
 * account management button added at its end, and a RecyclerView of rows. The rows are gathered
 * once in onCreate from every kept session's messages, keeping only rich-text messages sent by an
 * app, newest delivery time first, so the list does not refresh while the screen stays open. A
 * tapped row opens the chat its message belongs to.
 */
package com.selnotro.atwork.modules.newsSummary.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.newsSummary.adapter.NewsSummaryAdapter
import com.selnotro.atwork.modules.newsSummary.data.NewsSummaryRVData
import com.selnotro.atwork.modules.serviceNoSummary.activity.ServiceNoSummaryActivity
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * The summary of the apps' news: their rich-text messages, newest first; a tap opens the app's chat.
 * The title bar's 服务号管理 opens the service accounts subscribed to (ServiceNoSummaryActivity).
 */
class NewsSummaryActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops before building any views when the activity is already finishing after the base
        // onCreate.
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.news_summary)
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
        // the service accounts subscribed to, managed from the summary of their news
        (findViewById<TextView>(R.id.title_bar_common_title).parent as ViewGroup).addView(TextView(this).apply {
            // The button is added to the title's parent with RelativeLayout params aligned to the
            // parent's end, so it sits at the end of the bar only when that parent is a
            // RelativeLayout.
            id = R.id.tv_service_no_management
            setText(R.string.service_no_management)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            // The padding values are raw pixels, not dp.
            setPadding(32, 0, 32, 0)
            setOnClickListener { startActivity(Intent(this@NewsSummaryActivity, ServiceNoSummaryActivity::class.java)) }
        }, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply { addRule(RelativeLayout.ALIGN_PARENT_END) })
        val chats = ChatSessionDataWrap.getInstance()
        // Every session's messages are flattened into one list, filtered, then sorted by delivery
        // time descending; messages delivered at 300, 100 and 200 show in the order 300, 200, 100.
        val rows = chats.querySessions().flatMap { chats.getMessages(it.identifier) }
            .filter { it is RichTextChatMessage && ParticipantType.App == it.mFromType }
            .sortedByDescending { it.deliveryTime }
            .map { NewsSummaryRVData(it) }
        // The list is created in code and added into the container's frame, so the layout needs no
        // RecyclerView of its own.
        findViewById<FrameLayout>(R.id.fragment_container).addView(RecyclerView(this).apply {
            id = R.id.rv_news_summary
            layoutManager = LinearLayoutManager(this@NewsSummaryActivity)
            // The tap callback reads the row's message with !!, relying on every row having been
            // built above from a message, and opens the chat whose session id is derived from that
            // message.
            adapter = NewsSummaryAdapter(rows) { row ->
                startActivity(ChatDetailActivity.getIntent(this@NewsSummaryActivity, ChatSessionDataWrap.sessionIdOf(row.chatPostMessage!!)))
            }
        })
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, NewsSummaryActivity::class.java)
    }
}
