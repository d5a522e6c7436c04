package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView

/**
 * A message's reactions, one "emoticon count" each, and "more"; hidden while it has none. A tap on
 * a reaction or on "more" goes to the row.
 */
class ReactionMessageView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun refresh(message: ChatPostMessage, row: IReactionMessageView) {
        removeAllViews()
        visibility = if (message.reactions.isEmpty()) GONE else VISIBLE
        for (client in message.reactions) {
            addView(TextView(context).apply {
                text = "${client.emoticonValue} ${client.userIds.size}"
                setPadding(0, 0, 16, 0)
                setOnClickListener { row.showReactionMessageItemClicked(message, client, client.emoticonValue) }
            })
        }
        if (message.reactions.isNotEmpty()) {
            addView(TextView(context).apply {
                setText(R.string.reaction_message_more)
                setOnClickListener { row.onReactionMessageMoreClicked() }
            })
        }
    }
}
