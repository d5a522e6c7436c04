package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** A voice message: its recording in the media centre and how long it lasts (seconds). */
public class VoiceChatMessage extends ChatPostMessage {

    public String mediaId = "";

    public int duration;

    public boolean playing;

    public static String getAudioPath(Context context, String audioId) {
        return new File(new File(context.getFilesDir(), "audio"), audioId + ".amr").getPath();
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("media_id", mediaId);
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
        return "[Voice]";
    }

    @Override
    public String getSearchAbleString() {
        return "";
    }
}
