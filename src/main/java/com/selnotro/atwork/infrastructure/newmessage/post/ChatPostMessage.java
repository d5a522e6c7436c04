package com.selnotro.atwork.infrastructure.newmessage.post;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A message shown in a chat: its sending state, whether the user sent or received it, and the
 * selection flag of the chat's select mode. Each kind gives its body, type and titles.
 */
public abstract class ChatPostMessage extends PostTypeMessage {

    /** The kinds of chat messages. */
    public enum ChatType {
        RICH_TEXT, STREAMING, DOC, DOC_UPDATE, SMART_TABLE, FILE, BING
    }

    public ChatSendType chatSendType = ChatSendType.SENDER;

    public ChatStatus chatStatus = ChatStatus.Sending;

    /** Selected in the chat's select mode. */
    public boolean select;

    /** The emoticons users reacted to the message with. */
    public List<ReactionMessageClient> reactions = new ArrayList<>();

    public String mOrgId = "";

    /** The sender's name and avatar as the receiver shows them. */
    public String mMyName = "";

    public String mMyAvatar = "";

    /** The other side of the chat: a discussion, a user or an app, with its domain. */
    public static class ChatTarget {
        public final String id;
        public final String domainId;
        public final ParticipantType type;

        public ChatTarget(String id, String domainId, ParticipantType type) {
            this.id = id;
            this.domainId = domainId;
            this.type = type;
        }
    }

    /** The discussion the message went to, else its receiver when the user sent it, else its sender. */
    public ChatTarget getChatTarget() {
        if (ParticipantType.Discussion == mToType || ChatSendType.SENDER == chatSendType) {
            return new ChatTarget(to, mToDomain, mToType);
        }
        return new ChatTarget(from, mFromDomain, mFromType);
    }

    /** Whether the chat is with another domain (a federation). */
    public boolean isContextFederation() {
        String domainId = getChatTarget().domainId;
        return domainId != null && !domainId.isEmpty() && !domainId.equals(AtworkConfig.DOMAIN_ID);
    }

    public abstract Map<String, Object> getChatBody();

    public abstract ChatType getChatType();

    /** The line the session list shows for this message. */
    public abstract String getSessionShowTitle();

    /** The text a search in the chat matches. */
    public abstract String getSearchAbleString();

    /** Whether the message counts as unread. */
    public boolean needCount() {
        return false;
    }

    /** Whether the message raises a notification. */
    public boolean needNotify() {
        return false;
    }

    /** Reads the chat part of a wire message's body: the organisation it was sent in. */
    public void initChatTypeMessageValue(Map<String, Object> body) {
        if (body != null && body.get("org_id") != null) {
            mOrgId = body.get("org_id").toString();
        }
    }

    /** Makes the logged-in user the sender. */
    public void buildSenderInfo(Context context) {
        LoginUserInfo loginUserInfo = LoginUserInfo.getInstance();
        from = loginUserInfo.getLoginUserId(context);
        mFromType = ParticipantType.User;
        mFromDomain = AtworkConfig.DOMAIN_ID;
        mMyName = loginUserInfo.getLoginUserBasic(context).mName;
        chatSendType = ChatSendType.SENDER;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
