/*
 * Builds its single TextView in code, adding it as the first child when the property initializes.
 * refreshItem only replaces the text, so one row view can be reused for different features.
 */
package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature

/** A template entry's row in the chat info: its name. */
class DiscussionFeatureInChatInfoItemView(context: Context) : LinearLayout(context) {

    private val name = TextView(context).also { addView(it) }

    init {
        // Converts 48 dp to pixels; for example, at density 2.0 the row is at least 96 px tall.
        minimumHeight = (48 * resources.displayMetrics.density).toInt()
    }

    fun refreshItem(feature: ChatDetailFeature) {
        name.text = feature.name
    }
}
