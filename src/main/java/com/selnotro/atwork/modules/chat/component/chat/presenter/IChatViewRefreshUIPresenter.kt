package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage

/** Fills a chat row's content views from its message; the row's base class calls it on every bind. */
interface IChatViewRefreshUIPresenter {

    fun refreshItemView(message: ChatPostMessage)
}

/** The message a row's content shows: a reply's quoted message, else the message itself. */
fun shownMessageOf(message: ChatPostMessage): ChatPostMessage =
    (message as? ReferenceMessage)?.referencingChatMessage ?: message
