package com.selnotro.atwork.infrastructure.newmessage.post.calendar

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** A schedule's invitation in a chat (its tap is the chat screen's scheduleInviteClick). This build receives none. */
abstract class SchedulesInviteMessage : ChatPostMessage()
