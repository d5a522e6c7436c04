/*
 * Turns a receiver's confirmation of a bing into a chat row: of fills in the sender, their domain,
 * a per-user delivery id and the confirm time as delivery time, and marks it sent. The overrides
 * give it the BING type and an empty body, session title and search text.
 */
package com.selnotro.atwork.infrastructure.model.chat;

import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/** A row of a bing's reply list: a receiver confirmed the bing (from, at deliveryTime). */
public class BingConfirmChatMessage extends ChatPostMessage {

    public static BingConfirmChatMessage of(String userId, String domainId, long confirmTime) {
        BingConfirmChatMessage message = new BingConfirmChatMessage();
        message.from = userId;
        message.mFromDomain = domainId;
        // The id depends only on the user, so repeated confirmations by one user share it.
        message.deliveryId = "confirm-" + userId;
        message.deliveryTime = confirmTime;
        message.chatStatus = ChatStatus.Sended;
        return message;
    }

    @Override
    public Map<String, Object> getChatBody() {
        return new HashMap<>();
    }

    @Override
    public ChatType getChatType() {
        return ChatType.BING;
    }

    @Override
    public String getSessionShowTitle() {
        return "";
    }

    @Override
    public String getSearchAbleString() {
        return "";
    }
}
