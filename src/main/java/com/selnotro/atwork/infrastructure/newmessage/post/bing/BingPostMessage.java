package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/** A bing as the IM server pushes it to a receiver (body type BING): which bing, and from which discussion if any. */
public abstract class BingPostMessage extends ChatPostMessage {

    public static final String BODY_TYPE = "BING";

    public String mBingId = "";

    public String mDiscussionId = "";

    public String getDiscussionId() {
        return mDiscussionId;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("bing_id", mBingId);
        body.put("discussion_id", mDiscussionId);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.BING;
    }

    @Override
    public String getSearchAbleString() {
        return getSessionShowTitle();
    }

    /** The bing of a wire message: its voice when it carries a media id, else its text. */
    @SuppressWarnings("unchecked")
    public static BingPostMessage getBingPostMessageFromJson(Map<String, Object> jsonMap) {
        Map<String, Object> body = jsonMap.get("body") instanceof Map ? (Map<String, Object>) jsonMap.get("body") : new HashMap<>();
        BingPostMessage message;
        if (getString(body, "media_id").isEmpty()) {
            BingTextMessage text = new BingTextMessage();
            text.mContent = getString(body, "content");
            message = text;
        } else {
            BingVoiceMessage voice = new BingVoiceMessage();
            voice.mMediaId = getString(body, "media_id");
            message = voice;
        }
        message.initPostTypeMessageValue(jsonMap);
        message.mBingId = getString(body, "bing_id");
        message.mDiscussionId = getString(body, "discussion_id");
        return message;
    }
}
