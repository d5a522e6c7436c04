package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView

/** Shows a row's message's reactions in the row's reaction view. */
class MessageReactionViewRefreshUIPresenter(private val reactionMessageView: IReactionMessageView) {

    fun refreshItemView(message: ChatPostMessage) {
        reactionMessageView.vMessageReaction().refresh(message, reactionMessageView)
    }
}
