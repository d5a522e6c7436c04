package com.selnotro.atwork.modules.chat.dao;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Keeps the chat messages of the device's user (in the session data the chats read). */
public class ChatDaoService {

    private static final ChatDaoService INSTANCE = new ChatDaoService();

    /** A page of a chat's messages, and the messages only to be shown (burnt ones that expired). */
    public interface OnMessagesLoadedListener {
        void onLoaded(List<ChatPostMessage> messages, List<com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage> justShow);
    }

    /**
     * The latest limit messages kept for the chat delivered before the time (-1: the latest), oldest first; told
     * at once. This build keeps no burnt messages, so none is only to be shown.
     */
    public void queryLastMessageInLimitAndCheckExpired(Context context, String sessionId, long before, int limit, boolean checkExpired, OnMessagesLoadedListener listener) {
        List<ChatPostMessage> page = new ArrayList<>();
        for (ChatPostMessage message : ChatSessionDataWrap.getInstance().getMessages(sessionId)) {
            if (before == -1 || message.deliveryTime < before) {
                page.add(message);
            }
        }
        listener.onLoaded(new ArrayList<>(page.subList(Math.max(0, page.size() - limit), page.size())), new ArrayList<>());
    }

    /** Keeps the session's new state (its name, entry, time). */
    public void sessionRefresh(com.selnotro.atwork.infrastructure.model.Session session) {
        com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap.getInstance().updateSession(session);
    }

    public static ChatDaoService getInstance() {
        return INSTANCE;
    }

    /** Keeps the message again in its session (its new status), a sent one among its sender's chats (another may be logged in by then). */
    public void updateMessage(ChatPostMessage message) {
        ChatSessionDataWrap.getInstance().addMessage(message.isMyMessage() ? message.from : LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()), message);
    }

    /** The messages a search found, with the key the search was asked with. */
    public interface OnSearchMessagesListener {
        void onResult(String searchKey, List<ChatPostMessage> messages);
    }

    /**
     * The session's messages that hold every one of the words (any case) in their searchable text,
     * oldest first. "FILE" searches the files alone, and with no words lists them all; any other
     * type searches every message and finds nothing without a word.
     */
    public void searchMessagesByMessageType(Context context, String searchKey, String searchValue, String[] searchValueArray,
                                            String sessionId, String messageType, OnSearchMessagesListener listener) {
        boolean files = "FILE".equals(messageType);
        List<ChatPostMessage> found = new ArrayList<>();
        if (files || searchValueArray.length > 0) {
            for (ChatPostMessage message : ChatSessionDataWrap.getInstance().getMessages(sessionId)) {
                if (files && !(message instanceof FileTransferChatMessage)) {
                    continue;
                }
                String text = message.getSearchAbleString() == null ? "" : message.getSearchAbleString().toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : searchValueArray) {
                    all &= text.contains(word.toLowerCase(Locale.ROOT));
                }
                if (all) {
                    found.add(message);
                }
            }
        }
        listener.onResult(searchKey, found);
    }

    /** Keeps the message in its session, replacing the one of the same delivery id. */
    public void insertOrUpdateMessage(Context context, ChatPostMessage message) {
        ChatSessionDataWrap.getInstance().addMessage(message);
    }
}
