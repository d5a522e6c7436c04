package com.selnotro.atwork.infrastructure.model.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * A notice the app itself puts into a chat (the system row shows its text); type tells which
 * (13: older messages are hidden in the free edition, 14: the trial ends soon, 15: the licence expired).
 */
public class SystemChatMessage extends ChatPostMessage {

    public int type;

    public String content = "";

    /** Who did what the notice tells (e.g. a channel's operator). */
    public String addressor = "";

    /** The users the notice is about. */
    public java.util.List<String> memberUserIds = new java.util.ArrayList<>();

    public SystemChatMessage() {
    }

    public SystemChatMessage(String content, int type) {
        this.content = content;
        this.type = type;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("content", content);
        body.put("type", type);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.SYSTEM;
    }

    @Override
    public String getSessionShowTitle() {
        return content;
    }

    @Override
    public String getSearchAbleString() {
        return content;
    }
}
