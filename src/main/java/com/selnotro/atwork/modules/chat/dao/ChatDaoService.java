package com.selnotro.atwork.modules.chat.dao;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;

/** Keeps the chat messages of the device's user (in the session data the chats read). */
public class ChatDaoService {

    private static final ChatDaoService INSTANCE = new ChatDaoService();

    public static ChatDaoService getInstance() {
        return INSTANCE;
    }

    /** Keeps the message again in its session (its new status). */
    public void updateMessage(ChatPostMessage message) {
        ChatSessionDataWrap.getInstance().addMessage(message);
    }

    /** Keeps the message in its session, replacing the one of the same delivery id. */
    public void insertOrUpdateMessage(Context context, ChatPostMessage message) {
        ChatSessionDataWrap.getInstance().addMessage(message);
    }
}
