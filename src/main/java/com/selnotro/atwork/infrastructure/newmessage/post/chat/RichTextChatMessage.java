/*
 * Represents a rich-text chat message in three forms: parsed from an incoming message map, built
 * locally for sending, or created as an "unknown" placeholder. Parsing and `getChatBody` share the
 * body keys "content", "text_type", "at_contacts", "at_all", "org_id" and "burn", so a message
 * read in can be written back out. `getSessionShowTitle` and `getSearchAbleString` turn the stored
 * text into plain text with `RichJsonUtil`, but unknown, TFA, classified and burn messages get a
 * fixed label or an empty string instead. Translation state lives in `mTextTranslate`, which
 * `reGenerate` clears, and every translation accessor treats null as "not translated".
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.translate.TextTranslateStatus;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.model.AtUser;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.model.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.serialization.MessageCommonSerialization;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.RichJsonUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.google.gson.annotations.Expose;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public class RichTextChatMessage extends ChatPostMessage implements IAtContactMessage {
    /**
     * Allowed values of textType: COMMON for plain text, AT for text that mentions users.
     */
    public static final int COMMON = 0;

    public static final String AT_CONTACTS = "at_contacts";
    public static final String AT_ALL = "at_all";
    private static final String ROUTE_LABELS = "route_labels";
    private static final String ROUTE_LINKS = "route_links";
    public static final int AT = 1;
    private static final String TEXT_TYPE = "text_type";
    /**
     * Sentinel text; `getSessionShowTitle` compares it ignoring case and shows the unknown-message
     * label when `text` matches it.
     */
    public static final String UNKNOWN_MESSAGE_CONTENT = "==known message==";

    @Expose
    public String text;//消息内容

    @Expose
    public boolean isUnknown = false;

    @Expose
    @Deprecated
    public int textType;//消息类型

    /* allowed values COMMON AT */

    public ArrayList<AtUser> mAtUserList; //被@的用户列表
    @Expose
    public boolean atAll;

    @Expose
    public List<String> routeLabels;

    @Expose
    public List<String> routeLinks;


    /**
     * Null until a translation status is set; each translation getter below returns false or an
     * empty string in that case.
     */
    @Expose
    public TextTranslateStatus mTextTranslate;

    /**
     * On send this holds the plain-text rendering of `text`; on parse it is taken from the body's
     * "summary" key when that key is present.
     */
    @Expose
    public String summary = "";

    public String translateTexts = "";

    /**
     * Every instance starts with the current time and a random UUID as its delivery id, and the
     * parse and send factories start from these values.
     */
    public RichTextChatMessage() {
        deliveryTime = TimeUtil.getCurrentTimeInMillis();
        deliveryId = UUID.randomUUID().toString();
    }

    /**
     * The map must contain a "body" map, because `body` is read without a null check; keys missing
     * from the body leave the matching field at its default.
     */
    public static RichTextChatMessage getRichTextChatMessageFromJson(Map<String, Object> message) throws JSONException {
        RichTextChatMessage richTextChatMessage = new RichTextChatMessage();

        richTextChatMessage.initPostTypeMessageValue(message);
        Map body = (Map) message.get("body");

        richTextChatMessage.initChatTypeMessageValue(body);
        richTextChatMessage.text = (String) body.get("content");

        if(body.containsKey(TEXT_TYPE)) {
            // The cast expects a Double, since numbers in such parsed maps arrive as doubles; for
            // example, 1.0 gives textType 1.
            richTextChatMessage.textType = ((Double) body.get(TEXT_TYPE)).intValue();
        }

        if (body.containsKey(AT_ALL)) {
            // `String.valueOf` lets a Boolean true, the string "1" or the number 1.0 all reach
            // `parseBoolean` as strings that it accepts.
            richTextChatMessage.atAll= parseBoolean(String.valueOf(body.get(AT_ALL)));
        }

        List<AtUser> atContacts = MessageCommonSerialization.deserializeAtUsers((List) body.get(AT_CONTACTS));

        // If there are no at-contacts, `mAtUserList` stays null rather than becoming an empty
        // list.
        if (atContacts != null) {
            richTextChatMessage.mAtUserList = new ArrayList<>(atContacts);
        }

        if (body.containsKey("org_id")) {
            richTextChatMessage.mOrgId = (String) body.get("org_id");
        }

        // Burn info is parsed only when `mDeletionPolicy` is already non-empty at this point, and
        // that value comes from the init calls above.
        if (!StringUtils.isEmpty(richTextChatMessage.mDeletionPolicy) && body.containsKey("burn")) {
            richTextChatMessage.mBurnInfo = BurnInfo.parseFromMap((Map<String, Object>) body.get("burn"));
        }

        if (body.containsKey(ROUTE_LABELS)) {
            // The list is cast and stored as-is, not copied.
            richTextChatMessage.routeLabels = (ArrayList<String>)body.get(ROUTE_LABELS);
        }

        if (body.containsKey(ROUTE_LINKS)) {
            richTextChatMessage.routeLinks = (ArrayList<String>)body.get(ROUTE_LINKS);
        }

        if (body.containsKey("summary")) {
            richTextChatMessage.summary = (String) body.get("summary");
        }

        return richTextChatMessage;
    }

    /**
     * Fills in only the post-level fields, with no chat body. Setting `isUnknown` makes the
     * session title show the unknown label and makes the search string empty.
     */
    public static RichTextChatMessage generaUnknownMessage(Map<String, Object> message) {
        RichTextChatMessage richTextChatMessage = new RichTextChatMessage();

        richTextChatMessage.initPostTypeMessageValue(message);
        richTextChatMessage.text = "无法显示此消息，你目前使用的版本暂时不支持此类型的信息";
        richTextChatMessage.mBodyType = BodyType.RichText;

        richTextChatMessage.isUnknown = true;

        return richTextChatMessage;
    }

    /**
     * Accepts "true" in any case, "1" or "1.0". Anything else returns false, including null turned
     * into the string "null".
     */
    public static boolean parseBoolean(String boolStr) {
        return "true".equalsIgnoreCase(boolStr) || "1".equalsIgnoreCase(boolStr) || "1.0".equalsIgnoreCase(boolStr);
    }

    /**
     * Builds an outgoing message that the sender has already read and that starts in the Sending
     * state. `text` must be non-null, because `contains` is called on it.
     */
    public static RichTextChatMessage newSendRichTextMessage(Context context, String text, String to, String domain, ParticipantType participantType, String avatar, String defaultTitle, BodyType bodyType, String orgId, boolean burn, long readTime, long deletionOn, String botCreatorId) {
        RichTextChatMessage message = new RichTextChatMessage();

        // replace non-breaking spaces with plain spaces
        if (text.contains("\u00a0")) {
            text = text.replaceAll("\u00a0", " ");
        }

        message.text = text;

        message.to = to;
        message.mToType = participantType;
        message.mToDomain = domain;
        message.chatSendType = ChatSendType.SENDER;
        message.chatStatus = ChatStatus.Sending;
        message.mBodyType = bodyType;
        message.mOrgId = orgId;
        message.read = ReadStatus.AbsolutelyRead;

        message.mDisplayAvatar = avatar;
        message.mDisplayName = defaultTitle;
        message.mBingCreatorId = botCreatorId;
        // The summary is computed after the non-breaking spaces are replaced, so it matches the
        // text that is actually sent.
        message.summary = RichJsonUtil.INSTANCE.showSimpleRichText(text, false);

        // When `burn` is false, `readTime` and `deletionOn` are ignored and no deletion policy is
        // set.
        if (burn) {
            BurnInfo burnInfo = new BurnInfo();
            burnInfo.mReadTime = readTime;
            message.mBurnInfo = burnInfo;
            message.mDeletionPolicy = "LOGICAL";

            message.mDeletionOn = deletionOn;
        }

        // Called last, after all other fields have been assigned.
        message.buildSenderInfo(context);
        return message;
    }

    /**
     *
     * @param to 会话id
     * @param showListItem 展示的model
     */
    public static RichTextChatMessage newSendRichTextMessage(Context context, String text, String to, String domain, ParticipantType participantType, String orgId, ShowListItem showListItem, boolean burn, long readTime, long deletionOn, String botCreatorId) {
        // When `showListItem` is null, the avatar and title are empty strings; this overload
        // always uses the RichText body type.
        String avatar = "";
        String title  = "";

        if (showListItem != null) {
            avatar = showListItem.getAvatar();
            title = showListItem.getTitle();
        }

        return newSendRichTextMessage(context, text, to, domain, participantType, avatar, title, BodyType.RichText, orgId, burn, readTime, deletionOn, botCreatorId);
    }

    /**
     * Replaces any existing list with new `AtUser` copies; `atUsers` must be non-null.
     */
    public void setAtUsers(List<UserHandleInfo> atUsers) {
        mAtUserList = new ArrayList<>();
        for (UserHandleInfo userWrapper : atUsers) {
            mAtUserList.add(new AtUser(userWrapper.userId, userWrapper.domainId, userWrapper.mShowName));
        }
    }

    /**
     * Stores the given list by reference.
     */
    public void setAtUsers(ArrayList<AtUser> atUserList) {
        this.mAtUserList = atUserList;
    }

    public void setAtAll(boolean isAtAll) {
        this.atAll = isAtAll;
    }


    @Override
    public Map<String, Object> getChatBody() {
        // Writes "content", "text_type", "at_contacts" and "at_all" every time, "org_id" only when
        // it is non-empty, and "burn" only for burn messages.
        Map<String, Object> body = new HashMap<>();
        body.put("content", text);
        body.put(TEXT_TYPE, textType);

        List<Map<String, String>> serializeAtUsers = MessageCommonSerialization.serializeAtUsers(mAtUserList);
        body.put(AT_CONTACTS, serializeAtUsers);
        body.put(AT_ALL, atAll);

        if(!TextUtils.isEmpty(mOrgId)) {
            body.put("org_id", mOrgId);
        }

        if (isBurn()) {
            body.put("burn", mBurnInfo.getChatMapBody());
        }

        // The shared chat fields are applied after the type-specific keys have been put in.
        setBasicChatBody(body);
        return body;
    }


    @Override
    public void reGenerate(final Context context, String sendTo, String sendToDomain, ParticipantType sendToParticipantType, BodyType type, String showListItemAvatar, ShowListItem messageMyItem) {
        // After the base class reset, the translation and the unknown flag are cleared, so the
        // regenerated copy starts untranslated and is displayed normally.
        super.reGenerate(context, sendTo, sendToDomain, sendToParticipantType, type, showListItemAvatar, messageMyItem);
        mTextTranslate = null;
        isUnknown = false;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.RICH_TEXT;
    }

    @Override
    public String getSessionShowTitle() {
        if (isUnknown) {
            return "[未知消息]";
        }

        if (originType == OriginType.TFA) {
            return W6sKt.getCtxApp().getString(R.string.tfa_message);
        }

        if (originType == OriginType.CLASSIFIED) {
            return W6sKt.getCtxApp().getString(R.string.classified_message);
        }

        if (UNKNOWN_MESSAGE_CONTENT.equalsIgnoreCase(text)) {
            return "[未知消息]";
        }

        if (isBurn()) {
            return "[阅后即焚]";
        }

        if (StringUtils.isEmpty(text)) {
            return "";
        }
        return RichJsonUtil.INSTANCE.showSimpleRichText(text, false);
    }

    @Override
    public String getSearchAbleString() {
        // Others' TFA messages are hidden until `mCheck` is non-zero, and others' classified
        // messages are hidden when the user's level is below `classifiedLevel`; the user's own
        // messages are hidden only when they are burn or unknown.
        if (isBurn() || isUnknown) {
            return "";
        }

        if (originType == OriginType.TFA && mCheck == 0 && !isMyMessage()) {
            return "";
        }

        if (originType == OriginType.CLASSIFIED && PersonalShareInfo.getInstance().getUserClassifiedLevel(W6sKt.getCtxApp()) < classifiedLevel && !isMyMessage()) {
            return "";
        }

        return RichJsonUtil.INSTANCE.showSimpleRichText(text, false);
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    @Override
    public String getContent() {
        return text;
    }

    @Override
    public boolean isAll() {
        return atAll;
    }

    @Override
    public List<AtUser> atUserList() {
        return mAtUserList;
    }

    @Override
    public boolean containAtMe(final Context context) {
        // The context is not used; the check looks only at this message and its at-user list.
        return AtContactMessageHandler.containAtUser(this, mAtUserList);
    }

    @Override
    public boolean isAtMe(final Context context) {
        return AtContactMessageHandler.isAtMe(this);
    }

    /**
     * Returns false when no translation status has been set.
     */
    public boolean isTranslating() {
        if (mTextTranslate == null) {
            return false;
        }
        return mTextTranslate.mTranslating;
    }

    @Override
    public boolean isTranslateStatusVisible() {
        if (mTextTranslate == null) {
            return false;
        }

        return mTextTranslate.mVisible;
    }

    @Override
    public String getTranslatedResult() {

        if (mTextTranslate == null) {
            return "";
        }
        return mTextTranslate.mResult;

    }

    @Override
    public String getTranslatedLanguage() {
        // Returns an empty string both when there is no status and when the status has no
        // language.
        if (mTextTranslate == null) {
            return "";
        }
        else if (mTextTranslate.mTranslationLanguage == null) {
            return "";
        }
        return mTextTranslate.mTranslationLanguage;

    }

    @Override
    public String getTranslateTexts() {
        return translateTexts;
    }

    @Override
    public TextTranslateStatus getTextTranslate() {
        return mTextTranslate;
    }

    @Override
    public void setTextTranslate(TextTranslateStatus textTranslateStatus) {
        this.mTextTranslate = textTranslateStatus;
    }

    @Override
    public void showTranslateStatus(boolean visible) {
        // Does nothing until a translation status has been set.
        if(mTextTranslate != null) {
            mTextTranslate.mVisible = visible;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A builder whose body type is fixed to RichText.
     */
    public static final class Builder extends ChatPostMessage.Builder<Builder> {
        @Override
        protected BodyType getBodyType() {
            return BodyType.RichText;
        }
    }
}
