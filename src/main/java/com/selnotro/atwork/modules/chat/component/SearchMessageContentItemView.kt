/*
 * Fills one search-result row from its inflated layout: the sender's name, the formatted delivery
 * time, and the message's searchable text with every case-insensitive match of each keyword
 * coloured.
 */
package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.chat.data.SearchMessageItemData

/** A message found by a search in a chat: its sender, its time and its text, the words searched marked. */
class SearchMessageContentItemView(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_search_message_content, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun setSearchItem(searchItem: SearchMessageItemData, keywords: Array<String>, window: Window) {
        val message = searchItem.mMessage
        // A null or empty name falls back to message.from.
        findViewById<TextView>(R.id.tv_message_author).text = searchItem.mName?.takeIf { it.isNotEmpty() } ?: message.from
        findViewById<TextView>(R.id.tv_message_date).text = TimeUtil.getStringForMillis(message.deliveryTime, TimeUtil.getTimeFormat10(context))
        val text = message.searchAbleString.orEmpty()
        val marked = SpannableString(text)
        val color = ContextCompat.getColor(context, R.color.search_keyword_highlight)
        // Empty keywords are skipped: indexOf of an empty string finds it at the start offset, so
        // at would never advance and the loop would not end.
        for (keyword in keywords.filter { it.isNotEmpty() }) {
            var at = text.indexOf(keyword, ignoreCase = true)
            while (at >= 0) {
                // Each match gets its own span; e.g. text "Go go" with keyword "go" marks 0..2 and
                // 3..5.
                marked.setSpan(ForegroundColorSpan(color), at, at + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The search resumes past the match, so overlaps are not marked: "aaa" with "aa"
                // marks only 0..2.
                at = text.indexOf(keyword, at + keyword.length, ignoreCase = true)
            }
        }
        findViewById<TextView>(R.id.tv_message_content).text = marked
    }
}
