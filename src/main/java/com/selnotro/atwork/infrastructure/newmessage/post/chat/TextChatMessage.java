/*
 * Holds a plain text message and its translation state. The Builder makes a message for text the
 * user writes. getTextChatMessageFromJson makes one for a received message and takes the text from
 * the body's "content" key, and getChatBody writes the text back under that key. The translation
 * getters read mTextTranslate and fall back to false or an empty string while it is null, so an
 * untranslated message needs no status object.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.model.translate.TextTranslateStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/** A plain text message, and its translation when the user asked for one. */
public class TextChatMessage extends ChatPostMessage {

    public String text = "";

    public String translateTexts = "";

    /** It mentions all the chat's members ("@all"). */
    public boolean atAll;

    /**
     * May be null, so each translation getter below checks it before reading.
     */
    public TextTranslateStatus mTextTranslate;

    public static Builder newBuilder() {
        return new Builder();
    }

    /** A new text of the user, with its own delivery id and time. */
    public static final class Builder {
        private String text = "";

        public Builder setText(String text) {
            // A null text is stored as an empty string, so build never puts null into the message.
            this.text = text == null ? "" : text;
            return this;
        }

        public TextChatMessage build() {
            TextChatMessage message = new TextChatMessage();
            message.text = text;
            // Each build makes a new random delivery id, so two builds from one Builder give two
            // distinct messages.
            message.deliveryId = java.util.UUID.randomUUID().toString();
            message.deliveryTime = com.selnotro.atwork.infrastructure.utils.TimeUtil.getCurrentTimeInMillis();
            message.buildSenderInfo(com.w6s.W6sKt.getCtxApp());
            return message;
        }
    }

    public static TextChatMessage getTextChatMessageFromJson(Map<String, Object> message) {
        TextChatMessage textChatMessage = new TextChatMessage();
        textChatMessage.initPostTypeMessageValue(message);
        Map<String, Object> body = (Map<String, Object>) message.get("body");
        textChatMessage.initChatTypeMessageValue(body);
        textChatMessage.text = PostTypeMessage.getString(body, "content");
        return textChatMessage;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("content", text);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.TEXT;
    }

    @Override
    public String getSessionShowTitle() {
        return text;
    }

    @Override
    public String getSearchAbleString() {
        return text;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    public boolean isTranslating() {
        return mTextTranslate != null && mTextTranslate.mTranslating;
    }

    @Override
    public boolean isTranslateStatusVisible() {
        return mTextTranslate != null && mTextTranslate.mVisible;
    }

    @Override
    public String getTranslatedResult() {
        // Returns an empty string, not null, when no status object exists.
        return mTextTranslate == null ? "" : mTextTranslate.mResult;
    }

    @Override
    public String getTranslateTexts() {
        return translateTexts;
    }
}
