package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import java.util.Map;

/** A bing of voice: its recording in the media centre. */
public class BingVoiceMessage extends BingPostMessage {

    public String mMediaId = "";

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = super.getChatBody();
        body.put("media_id", mMediaId);
        return body;
    }

    @Override
    public String getSessionShowTitle() {
        return "[voice]";
    }
}
