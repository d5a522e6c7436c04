/*
 * Reads and writes a short-video chat message. getMicroVideoChatMessageFromJson fills the
 * envelope, the shared chat fields, the video's two media ids and its duration from a wire map.
 * getChatBody writes those same three keys back, and the thumbnail bytes are part of neither.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/** A short video sent in a chat: the video and its cover picture in the media centre. */
public class MicroVideoChatMessage extends ChatPostMessage {

    public String mediaId = "";

    public String thumbnailMediaId = "";

    /** How long the video lasts (seconds). */
    public int duration;

    /** The cover picture's bytes, when the message carries them. */
    public byte[] thumbnails;

    public static MicroVideoChatMessage getMicroVideoChatMessageFromJson(Map<String, Object> message) {
        MicroVideoChatMessage video = new MicroVideoChatMessage();
        // The envelope is read first, then the body's shared chat fields, and only then this
        // type's own keys.
        video.initPostTypeMessageValue(message);
        Map<String, Object> body = (Map<String, Object>) message.get("body");
        video.initChatTypeMessageValue(body);
        video.mediaId = PostTypeMessage.getString(body, "media_id");
        video.thumbnailMediaId = PostTypeMessage.getString(body, "thumbnail_media_id");
        // This guards a missing body, and a non-numeric duration leaves the default of 0; a JSON
        // value of 12.7 becomes 12 through intValue.
        Object duration = body == null ? null : body.get("duration");
        if (duration instanceof Number) {
            video.duration = ((Number) duration).intValue();
        }
        return video;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("media_id", mediaId);
        body.put("thumbnail_media_id", thumbnailMediaId);
        // Duration is written as an int of seconds, which the reader accepts since it takes any
        // Number.
        body.put("duration", duration);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.MICRO_VIDEO;
    }

    @Override
    public String getSessionShowTitle() {
        return "[Video]";
    }

    @Override
    public String getSearchAbleString() {
        return "";
    }
}
