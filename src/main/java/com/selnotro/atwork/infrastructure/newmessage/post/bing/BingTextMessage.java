/*
 * Adds the bing's text to the wire body and shows that text as the session title.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import java.util.Map;

/** A bing of text. */
public class BingTextMessage extends BingPostMessage {

    public String mContent = "";

    @Override
    public Map<String, Object> getChatBody() {
        // Extends the parent's map, so bing_id and discussion_id travel along with the content.
        Map<String, Object> body = super.getChatBody();
        body.put("content", mContent);
        return body;
    }

    @Override
    public String getSessionShowTitle() {
        return mContent;
    }
}
