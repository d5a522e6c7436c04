package com.selnotro.atwork.modules.newsSummary.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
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
import com.selnotro.atwork.support.AtworkBaseActivity

/** The summary of the apps' news: their rich-text messages, newest first; a tap opens the app's chat. */
class NewsSummaryActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.news_summary)
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
        val chats = ChatSessionDataWrap.getInstance()
        val rows = chats.querySessions().flatMap { chats.getMessages(it.identifier) }
            .filter { it is RichTextChatMessage && ParticipantType.App == it.mFromType }
            .sortedByDescending { it.deliveryTime }
            .map { NewsSummaryRVData(it) }
        findViewById<FrameLayout>(R.id.fragment_container).addView(RecyclerView(this).apply {
            id = R.id.rv_news_summary
            layoutManager = LinearLayoutManager(this@NewsSummaryActivity)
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
