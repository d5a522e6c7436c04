package com.selnotro.atwork.infrastructure.newmessage.post;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.translate.TextTranslateStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient;
import com.selnotro.atwork.infrastructure.newmessage.model.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.BurnInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A message shown in a chat: its sending state, whether the user sent or received it, and the
 * selection flag of the chat's select mode. Each kind gives its body, type and titles.
 */
public abstract class ChatPostMessage extends PostTypeMessage {

    /** The kinds of chat messages. */
    public enum ChatType {
        RICH_TEXT, STREAMING, DOC, DOC_UPDATE, SMART_TABLE, FILE, IMAGE, MICRO_VIDEO, REFERENCE, TEXT, BING, STICKER, TEMPLATE, SYSTEM, VOICE, TASK
    }

    public ChatSendType chatSendType = ChatSendType.SENDER;

    /** Deleted by the user on this device. */
    public boolean isDeleted;

    /** Recalled by its sender. */
    public boolean undo;

    /** Selected in the chat's select mode. */
    public boolean select;

    /** Picked in a chat's select mode, and a message that may be picked (it reached the server: not being sent, not failed). */
    public boolean isSelectLegal() {
        return select && chatStatus != com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus.Sending
                && chatStatus != com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus.Not_Send;
    }

    /** An urgent message: its row spans the chat's width. */
    public boolean emergency;

    /** A long (rich) text shown whole rather than cut. */
    public boolean richExpand;

    /** The emoticons users reacted to the message with. */
    public List<ReactionMessageClient> reactions = new ArrayList<>();

    public String mOrgId = "";

    /** The sender's name and avatar as the receiver shows them. */
    public String mMyName = "";

    public String mMyAvatar = "";

    /** The sender's nickname in the discussion the message was sent to; empty when none. */
    public String mMyNameInDiscussion = "";

    /** The name and avatar of the chat the message was sent into, as its sender saw them. */
    public String mDisplayName = "";

    public String mDisplayAvatar = "";

    /** The bot's creator when a bot sent the message. */
    public String mBingCreatorId = "";

    /** Where the message came from (an app's source id). */
    public String source = "";

    /** How the message is deleted once read ("LOGICAL" for a burn-after-reading message) and when. */
    public String mDeletionPolicy = "";

    public long mDeletionOn;

    /** Set on a burn-after-reading message. */
    public BurnInfo mBurnInfo;

    /** A plain message, a two-factor (TFA) or a classified one. */
    public OriginType originType = OriginType.NORMAL;

    /** Whether a TFA message was checked (1) by the receiver. */
    public int mCheck;

    /** The classification level of a classified message. */
    public int classifiedLevel;

    /** When an anonymous message expires (ms); 0: never. */
    public long msgExpiredTime;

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
    /** Whether a bot sent the message. */
    public boolean isFromBot() {
        return ParticipantType.Bot == mFromType;
    }

    /** The discussion the message was sent to; null when it went to a single user or app. */
    public String getDiscussionId() {
        return ParticipantType.Discussion == mToType ? to : null;
    }

    public ChatTarget getChatTarget() {
        if (ParticipantType.Discussion == mToType || ParticipantType.Channel == mToType || ChatSendType.SENDER == chatSendType) {
            return new ChatTarget(to, mToDomain, mToType);
        }
        return new ChatTarget(from, mFromDomain, mFromType);
    }

    /** Whether the chat is with another domain (a federation). */
    public boolean isContextFederation() {
        String domainId = getChatTarget().domainId;
        return domainId != null && !domainId.isEmpty() && !domainId.equals(AtworkConfig.DOMAIN_ID);
    }

    public boolean isUndo() {
        return undo;
    }

    /** A deleted or recalled message keeps its status. */
    @Override
    public void setChatStatusExcludingDismissed(ChatStatus status) {
        if (!isDeleted && !undo) {
            chatStatus = status;
        }
    }

    public abstract Map<String, Object> getChatBody();

    public boolean isEmergency() {
        return emergency;
    }

    public boolean isBurn() {
        return mBurnInfo != null;
    }

    /** Whether the logged-in user sent the message. */
    public boolean isMyMessage() {
        return ChatSendType.SENDER == chatSendType;
    }

    /** The body keys every chat message carries: its sender's name, the chat's name as the sender saw it, source and deletion policy. */
    protected void setBasicChatBody(Map<String, Object> body) {
        if (mMyName != null && !mMyName.isEmpty()) {
            body.put("my_name", mMyName);
        }
        if (mDisplayName != null && !mDisplayName.isEmpty()) {
            body.put("display_name", mDisplayName);
        }
        if (source != null && !source.isEmpty()) {
            body.put("source", source);
        }
        if (mDeletionPolicy != null && !mDeletionPolicy.isEmpty()) {
            body.put("deletion_policy", mDeletionPolicy);
            body.put("deletion_on", mDeletionOn);
        }
    }

    /** The message again as a new message of the user to another chat (forwarding). */
    public void reGenerate(Context context, String sendTo, String sendToDomain, ParticipantType sendToParticipantType, BodyType type, String showListItemAvatar, ShowListItem messageMyItem) {
        deliveryId = UUID.randomUUID().toString();
        deliveryTime = System.currentTimeMillis();
        to = sendTo;
        mToDomain = sendToDomain;
        mToType = sendToParticipantType;
        mBodyType = type;
        chatStatus = ChatStatus.Sending;
        read = ReadStatus.AbsolutelyRead;
        select = false;
        mDisplayAvatar = showListItemAvatar;
        mDisplayName = messageMyItem == null ? "" : messageMyItem.getTitle();
        buildSenderInfo(context);
    }

    /** The message's translation (a text message's), none by default. */
    public TextTranslateStatus getTextTranslate() {
        return null;
    }

    public void setTextTranslate(TextTranslateStatus textTranslateStatus) {
    }

    /** Whether a translation of the message is on its way. */
    public boolean isTranslating() {
        return false;
    }

    public boolean isTranslateStatusVisible() {
        return false;
    }

    public String getTranslatedResult() {
        return "";
    }

    public String getTranslatedLanguage() {
        return "";
    }

    public String getTranslateTexts() {
        return "";
    }

    public void showTranslateStatus(boolean visible) {
    }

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
        if (body != null) {
            source = getString(body, "source");
            mMyName = getString(body, "my_name");
            mDisplayName = getString(body, "display_name");
            mDeletionPolicy = getString(body, "deletion_policy");
            mDeletionOn = getLong(body, "deletion_on");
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

    /** The value under key as a boolean: true, "true" or a non-zero number. */
    public static boolean getBoolean(Map<?, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        return value != null && "true".equalsIgnoreCase(value.toString());
    }

    /** The value under key as a number; 0 when missing or not a number. */
    public static long getLong(Map<?, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : (long) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Builds a message of a body type. */
    public abstract static class Builder<T extends Builder<T>> {
        protected abstract BodyType getBodyType();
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
