package com.selnotro.atwork.infrastructure.newmessage.model;

/** Whether the logged-in user sent a chat message or received it. */
public enum ChatSendType {
    SENDER, RECEIVER
}
