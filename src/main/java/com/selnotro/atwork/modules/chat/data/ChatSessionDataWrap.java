package com.selnotro.atwork.modules.chat.data;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The messages of the chat sessions on this device, by session (the other party's id): what the
 * user sent and what was received. Kept in memory while the app runs.
 */
public class ChatSessionDataWrap {

    private static final ChatSessionDataWrap INSTANCE = new ChatSessionDataWrap();

    private final Map<String, List<ChatPostMessage>> sessions = new LinkedHashMap<>();

    private final Map<String, Session> sessionInfos = new LinkedHashMap<>();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "chat-session-data");
        thread.setDaemon(true);
        return thread;
    });

    public static ChatSessionDataWrap getInstance() {
        return INSTANCE;
    }

    /** The session a message belongs to: its receiver for a sent one, else its sender. */
    public static String sessionIdOf(ChatPostMessage message) {
        return message.chatSendType == ChatSendType.SENDER ? message.to : message.from;
    }

    /**
     * Files a received (or sent) message under its session in the background, without telling the
     * open chat screens. A message already there (same delivery id) is replaced.
     */
    public void asyncReceiveMessageWithoutRefreshUI(ChatPostMessage message, boolean isCameFromOnline) {
        worker.execute(() -> addMessage(message));
    }

    public synchronized void addMessage(ChatPostMessage message) {
        List<ChatPostMessage> messages = sessions.computeIfAbsent(sessionIdOf(message), k -> new ArrayList<>());
        messages.removeIf(m -> m.deliveryId.equals(message.deliveryId));
        messages.add(message);
        Session session = Session.buildSession(message, false);
        if (session != null && !sessionInfos.containsKey(session.identifier)) {
            sessionInfos.put(session.identifier, session);
        }
    }

    /** The session of this id (in that domain, when one is given); null when none is kept. */
    public synchronized Session getSession(String sessionId, String domainId) {
        Session session = sessionInfos.get(sessionId);
        if (session == null || (domainId != null && !domainId.equals(session.mDomainId))) {
            return null;
        }
        return session;
    }

    /** The sessions kept, in the order they began. */
    public synchronized List<Session> querySessions() {
        return new ArrayList<>(sessionInfos.values());
    }

    /** The session's messages, oldest first. */
    public synchronized List<ChatPostMessage> getMessages(String sessionId) {
        List<ChatPostMessage> messages = sessions.get(sessionId);
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }
}
