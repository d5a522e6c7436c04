package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** A discussion's note in its chat (its tap is the chat screen's discussionNoteClick). This build receives none. */
abstract class DiscussionNoteMessage : ChatPostMessage()

/** A to-do of a discussion (its tap is the chat screen's todoClick). */
open class Todo
