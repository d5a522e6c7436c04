package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * A message that carries a recorded voice: its media on the media centre, the key its copy on the
 * phone is kept under, its length in seconds and whether it plays now.
 */
public class VoiceMedia extends ChatPostMessage {

    private String mMediaId = "";

    public int duration;

    public boolean playing;

    public String getMediaId() {
        return mMediaId;
    }

    public void setMediaId(String mediaId) {
        mMediaId = mediaId == null ? "" : mediaId;
    }

    /** The key of its copy on the phone (VoiceChatMessage.getAudioPath). */
    public String getKeyId() {
        return deliveryId;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("media_id", getMediaId());
        body.put("duration", duration);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.VOICE;
    }

    @Override
    public String getSessionShowTitle() {
        return "[语音]";
    }

    @Override
    public String getSearchAbleString() {
        return "";
    }
}
