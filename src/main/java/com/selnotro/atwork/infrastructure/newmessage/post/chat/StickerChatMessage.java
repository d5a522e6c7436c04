package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/** A sticker sent in a chat: its picture in the media centre. */
public class StickerChatMessage extends ChatPostMessage {

    public String mediaId = "";

    /** The sticker moves (a GIF). */
    public boolean gif;

    public boolean isGif() {
        return gif;
    }

    public static StickerChatMessage getStickerChatMessageFromJson(Map<String, Object> message) {
        StickerChatMessage sticker = new StickerChatMessage();
        sticker.initPostTypeMessageValue(message);
        Map<String, Object> body = (Map<String, Object>) message.get("body");
        sticker.initChatTypeMessageValue(body);
        sticker.mediaId = PostTypeMessage.getString(body, "media_id");
        return sticker;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("media_id", mediaId);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.STICKER;
    }

    @Override
    public String getSessionShowTitle() {
        return "[Sticker]";
    }

    @Override
    public String getSearchAbleString() {
        return "";
    }
}
