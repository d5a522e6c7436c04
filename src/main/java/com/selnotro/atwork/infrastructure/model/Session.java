package com.selnotro.atwork.infrastructure.model;

import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/** A chat as the session list keeps it: the other party (or discussion) and its kind, domain and organisation. */
public class Session implements Serializable, Parcelable {

    /** The other party's id, or the discussion's. */
    public String identifier = "";

    public SessionType type = SessionType.User;

    public String mDomainId = "";

    public String orgId = "";

    public int unread;

    /** The name the chat shows (the other party's or the discussion's). */
    public String name = "";

    /** The chat's picture (a media id, e.g. a channel's avatar); "" for none. */
    public String avatar = "";

    /** No message of the chat is unread any more. */
    public void clearUnread() {
        unread = 0;
        unreadMessageIdSet.clear();
    }

    /** What opening the session does: its chat, or (To_URL) the page entryValue. */
    public enum EntryType {
        To_Chat_Detail, To_URL
    }

    public EntryType entryType = EntryType.To_Chat_Detail;

    public String entryValue = "";

    /** The delivery time of the session's last message, and the line the list shows for it. */
    public long lastTimestamp;

    public String lastMessageText = "";

    /** The delivery ids of the messages pinned in this chat. */
    public Set<String> pinnedMessageIds = new HashSet<>();

    /** The delivery ids of the session's unread messages. */
    public Set<String> unreadMessageIdSet = new HashSet<>();

    /** A chat with a user of another domain (a federation). */
    public boolean isFederationType() {
        return mDomainId != null && !mDomainId.isEmpty() && !mDomainId.equals(com.selnotro.atwork.infrastructure.support.AtworkConfig.DOMAIN_ID);
    }

    public boolean isDiscussionType() {
        return SessionType.Discussion == type;
    }

    public boolean isChannelType() {
        return SessionType.Channel == type;
    }

    public boolean isAppType() {
        return SessionType.Service == type || SessionType.LightApp == type;
    }

    /**
     * The session a message belongs to: the discussion it went to, else the other party (its
     * receiver when the user sent it, its sender otherwise). Null when that id is empty. With
     * countUnread the message counts as unread when it is of a counted kind.
     */
    public static Session buildSession(ChatPostMessage message, boolean countUnread) {
        ChatPostMessage.ChatTarget target = message.getChatTarget();
        if (target.id == null || target.id.isEmpty()) {
            return null;
        }
        Session session = new Session();
        session.identifier = com.selnotro.atwork.modules.chat.util.AnonymityHelper.convertToSecretChatIdentifierIfNeed(target.id, message);
        session.mDomainId = target.domainId;
        session.orgId = message.mOrgId;
        session.type = ParticipantType.Discussion == target.type ? SessionType.Discussion
                : ParticipantType.App == target.type ? SessionType.Service
                : ParticipantType.Channel == target.type ? SessionType.Channel : SessionType.User;
        session.unread = countUnread && message.needCount() ? 1 : 0;
        return session;
    }

    /** A session handed to a screen travels whole (as its serialized form). */
    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return (Session) in.readSerializable();
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
