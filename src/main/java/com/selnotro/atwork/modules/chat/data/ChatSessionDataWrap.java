package com.selnotro.atwork.modules.chat.data;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.model.ReadStatus;
import com.w6s.W6sKt;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.chat.util.AnonymityHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The messages of the chat sessions on this device, by session (the other party's id): what the
 * user sent and what was received, each user of the device apart. Kept in memory while the app
 * runs (a new start pulls what the IM server kept).
 */
public class ChatSessionDataWrap {

    private static final ChatSessionDataWrap INSTANCE = new ChatSessionDataWrap();

    /** One user's chats on this device. */
    private static final class UserChats {
        final Map<String, List<ChatPostMessage>> messagesBySession = new LinkedHashMap<>();
        final Map<String, Session> sessionInfos = new LinkedHashMap<>();
        final List<Session> sessionList = new ArrayList<>();
    }

    /** By user id: each user of the device sees only their own chats. */
    private final Map<String, UserChats> chatsByUser = new HashMap<>();

    /** The logged-in user's chats. */
    private UserChats chats() {
        return chats(LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()));
    }

    private UserChats chats(String userId) {
        return chatsByUser.computeIfAbsent(userId == null ? "" : userId, k -> new UserChats());
    }

    /** The logged-in user's sessions by id (a view of what is kept). */
    public final Map<String, Session> mSessionMap = new java.util.AbstractMap<String, Session>() {
        @Override
        public java.util.Set<Entry<String, Session>> entrySet() {
            return chats().sessionInfos.entrySet();
        }
    };

    /** Sent (local broadcast) when a message is filed. */
    public static final String ACTION_SESSIONS_CHANGED = "ACTION_SESSIONS_CHANGED";

    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "chat-session-data");
        thread.setDaemon(true);
        return thread;
    });

    public static ChatSessionDataWrap getInstance() {
        return INSTANCE;
    }

    /**
     * The session a message belongs to: the discussion it went to, else its receiver for a sent one, else its sender;
     * an anonymous message's is that party's anonymous chat ("id_anonymity").
     */
    public static String sessionIdOf(ChatPostMessage message) {
        return AnonymityHelper.convertToSecretChatIdentifierIfNeed(message.getChatTarget().id, message);
    }

    /**
     * Files a received (or sent) message under its session in the background, without telling the
     * open chat screens. A message already there (same delivery id) is replaced.
     */
    public void asyncReceiveMessageWithoutRefreshUI(ChatPostMessage message, boolean isCameFromOnline) {
        worker.execute(() -> addMessage(message));
    }

    /** Files the messages of a chat (pulled from its history) in the background. */
    public void asyncBatchAddMessages(String participantId, String domainId, com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType participantType, List<ChatPostMessage> messages) {
        List<ChatPostMessage> batch = new ArrayList<>(messages);
        worker.execute(() -> batch.forEach(this::addMessage));
    }

    /** Files a message under its session in the background; the screens showing it refresh. */
    public void asyncReceiveChatMessage(ChatPostMessage message) {
        worker.execute(() -> addMessage(message));
    }

    /**
     * Forgets the session and its messages (the user left it, or it is gone) once the messages
     * being filed are in; the screens showing the sessions refresh.
     */
    public void removeSessionSafely(String sessionId) {
        worker.execute(() -> removeSession(sessionId));
    }

    private synchronized void removeSession(String sessionId) {
        chats().sessionInfos.remove(sessionId);
        chats().messagesBySession.remove(sessionId);
        chats().sessionList.removeIf(session -> session.identifier.equals(sessionId));
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent(ACTION_SESSIONS_CHANGED));
    }

    public synchronized void addMessage(ChatPostMessage message) {
        addMessage(LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()), message);
    }

    /** Files the message among the chats of that user, whoever is logged in now. */
    public synchronized void addMessage(String userId, ChatPostMessage message) {
        List<ChatPostMessage> messages = chats(userId).messagesBySession.computeIfAbsent(sessionIdOf(message), k -> new ArrayList<>());
        boolean known = messages.stream().anyMatch(m -> m.deliveryId.equals(message.deliveryId));
        if (known) messages.replaceAll(m -> m.deliveryId.equals(message.deliveryId) ? message : m);
        // a new one goes in its time's place: an offline pull files a session's last message before the earlier ones
        else messages.add((int) messages.stream().filter(m -> m.deliveryTime <= message.deliveryTime).count(), message);
        Session built = Session.buildSession(message, false);
        if (built == null) {
            return;
        }
        Session session = chats(userId).sessionInfos.computeIfAbsent(built.identifier, k -> built);
        if (message.deliveryTime >= session.lastTimestamp) {
            session.lastTimestamp = message.deliveryTime;
            session.lastMessageText = message.getSessionShowTitle();
        }
        if (!known && message.chatSendType == ChatSendType.RECEIVER && message.read == ReadStatus.Unread) {
            session.unread++;
        }
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent(ACTION_SESSIONS_CHANGED));
    }

    /** The session of a system notice (kept from now on, as a received message's); null when it names no sender. */
    public synchronized Session buildNotifySystemSession(ChatPostMessage message) {
        Session built = Session.buildSession(message, false);
        return built == null ? null : chats().sessionInfos.computeIfAbsent(built.identifier, k -> built);
    }

    /** The sessions kept, newest first (as checkSessionListUpdate last ordered them). */
    public synchronized List<Session> getSessions() {
        return chats().sessionList;
    }

    /** Orders the session list newest first; with notify the screens showing it refresh. */
    public synchronized void checkSessionListUpdate(boolean notify) {
        chats().sessionList.clear();
        chats().sessionList.addAll(chats().sessionInfos.values());
        chats().sessionList.sort((a, b) -> Long.compare(b.lastTimestamp, a.lastTimestamp));
        if (notify) {
            LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent(ACTION_SESSIONS_CHANGED));
        }
    }

    /** The session's messages are read (its chat was opened). */
    public synchronized void readSession(String sessionId) {
        Session session = chats().sessionInfos.get(sessionId);
        if (session != null) {
            session.unread = 0;
        }
        for (ChatPostMessage message : getMessages(sessionId)) {
            message.read = ReadStatus.AbsolutelyRead;
        }
    }


    /** A chat opened outside the chat screen (a service page): its messages read, the session list told. */
    public void readSpecialSession(android.content.Context context, Session session) {
        readSession(session.identifier);
        checkSessionListUpdate(true);
    }

    /** The session of this id (in that domain, when one is given); null when none is kept. */
    public synchronized Session getSession(String sessionId, String domainId) {
        Session session = chats().sessionInfos.get(sessionId);
        if (session == null || (domainId != null && !domainId.equals(session.mDomainId))) {
            return null;
        }
        return session;
    }

    /** The session of this id (in that domain, when one is given); null when none is kept. */
    public Session getSessionSafely(String sessionId, String domainId) {
        return getSession(sessionId, domainId);
    }

    /** Keeps the session's new state; the screens showing the sessions refresh. */
    public synchronized void updateSession(Session session) {
        chats().sessionInfos.put(session.identifier, session);
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent(ACTION_SESSIONS_CHANGED));
    }

    /** The session the request names, added to the list (empty) when it is not kept yet; a name the request carries names it. */
    public synchronized Session entrySession(com.selnotro.atwork.modules.chat.model.EntrySessionRequest request) {
        Session session = chats().sessionInfos.get(request.getIdentifier());
        if (session == null) {
            session = new Session();
            session.identifier = request.getIdentifier();
            session.type = request.getType();
            session.mDomainId = request.getDomainId();
            session.orgId = request.getOrgId();
            session.name = request.getName();
            session.avatar = request.getAvatar();
            chats().sessionInfos.put(session.identifier, session);
            LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent(ACTION_SESSIONS_CHANGED));
        } else if (request.getName() != null && !request.getName().isEmpty()) {
            session.name = request.getName();
        }
        return session;
    }

    /** The sessions kept, in the order they began. */
    public synchronized List<Session> querySessions() {
        return new ArrayList<>(chats().sessionInfos.values());
    }

    /** Takes the messages (of one session, by delivery id) out of it: anonymous messages that expired; the screens showing it refresh. */
    public synchronized void removeMessages(String sessionId, List<ChatPostMessage> removed) {
        List<ChatPostMessage> messages = chats().messagesBySession.get(sessionId);
        if (messages != null && messages.removeIf(m -> removed.stream().anyMatch(r -> r.deliveryId.equals(m.deliveryId)))) {
            LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent(ACTION_SESSIONS_CHANGED));
        }
    }

    /** The session's messages, oldest first. */
    public synchronized List<ChatPostMessage> getMessages(String sessionId) {
        List<ChatPostMessage> messages = chats().messagesBySession.get(sessionId);
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }
}
