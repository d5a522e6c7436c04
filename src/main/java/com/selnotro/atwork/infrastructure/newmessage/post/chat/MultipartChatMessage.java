package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** Messages forwarded merged as one (a chat record) under a title; its kinds come with the merged forward. */
public abstract class MultipartChatMessage extends ChatPostMessage {

    public String mTitle = "";
}
