package com.selnotro.atwork.api.sdk.message;

import com.selnotro.atwork.api.sdk.message.model.MessagesResult;

/** The message requests whose answers are told to a listener. */
public class MessageAsyncNetService {

    /** Told one page of messages, with the begin time it was asked from. */
    public interface GetMessagePerPageListener {
        void getMessagePerPage(MessagesResult messagesResult, long begin);
    }
}
