package com.selnotro.atwork.infrastructure.model.chat

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** A voice or video call's row in a chat (its tap is the chat screen's voipClick). This build receives none. */
abstract class VoipChatMessage : ChatPostMessage()

/** A meeting's notice in a chat (its tap is the chat screen's meetingClick). This build receives none. */
abstract class MeetingNoticeChatMessage : ChatPostMessage()
