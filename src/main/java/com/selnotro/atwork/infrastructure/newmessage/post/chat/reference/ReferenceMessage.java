/*
 * Models a reply that quotes an earlier message. Only the reply text is serialised, under
 * "content", with the shared fields added after it. The quoted message is held in
 * referencingChatMessage but is not written by getChatBody. The session title and the search text
 * are the reply alone.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.reference;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/** A reply that quotes another message: the reply's text and the quoted message. */
public class ReferenceMessage extends ChatPostMessage {

    public String reply = "";

    public ChatPostMessage referencingChatMessage;

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("content", reply);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.REFERENCE;
    }

    @Override
    public String getSessionShowTitle() {
        return reply;
    }

    @Override
    public String getSearchAbleString() {
        return reply;
    }
}
