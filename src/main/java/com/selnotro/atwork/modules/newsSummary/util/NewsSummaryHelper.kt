package com.selnotro.atwork.modules.newsSummary.util

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** Messages a chat leaves to the news summary: those of a service account shown only there. */
object NewsSummaryHelper {
    @JvmStatic
    fun filtrateMessageList(messages: MutableList<ChatPostMessage>) {
        messages.removeAll { it.source == SUMMARY_ONLY }
    }

    const val SUMMARY_ONLY = "news_summary"
}
