package com.selnotro.atwork.modules.chat.data;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The messages the user sent that the IM server has not answered yet, by delivery id. */
public class SendMessageDataWrap {

    private static final SendMessageDataWrap INSTANCE = new SendMessageDataWrap();

    private final Map<String, PostTypeMessage> sending = new ConcurrentHashMap<>();

    public static SendMessageDataWrap getInstance() {
        return INSTANCE;
    }

    public void addChatSendingMessage(ChatPostMessage message) {
        sending.put(message.deliveryId, message);
    }

    public void addEventSendingMessage(EventPostMessage message) {
        sending.put(message.deliveryId, message);
    }

    /** The server confirmed (accepted) or refused the message of this delivery id: its status, kept and shown. */
    public void onSendResult(String deliveryId, boolean accepted) {
        PostTypeMessage message = sending.remove(deliveryId);
        if (message == null) {
            return;
        }
        message.setChatStatusExcludingDismissed(accepted ? ChatStatus.Sended : ChatStatus.Reject);
        if (message instanceof ChatPostMessage) {
            ChatDaoService.getInstance().updateMessage((ChatPostMessage) message);
        }
        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
    }
}
