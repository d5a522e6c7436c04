package com.selnotro.atwork.infrastructure.newmessage.model;

/** Where a chat message is on its way: being sent, sent (or received), not sent (no connection), refused by the server. */
public enum ChatStatus {
    Sending, Sended, Not_Send, Reject
}
