/*
 * Holds an annotated-picture message: a comment plus a list of picture messages. getChatBody
 * serialises only the comment, under "content", before the shared fields are added, so the picture
 * list stays on the object but is not written into this body. The session title puts a fixed
 * picture label before the comment, and search matches the comment alone.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.anno;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Pictures sent with a comment (an annotated-picture message): the comment and its pictures. */
public class AnnoImageChatMessage extends ChatPostMessage {

    public String content = "";

    public List<ImageChatMessage> imageContentInfoMessages = new ArrayList<>();

    public List<ImageChatMessage> getImageContentInfoMessages() {
        return imageContentInfoMessages;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("content", content);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.IMAGE;
    }

    @Override
    public String getSessionShowTitle() {
        return "[Image] " + content;
    }

    @Override
    public String getSearchAbleString() {
        return content;
    }
}
