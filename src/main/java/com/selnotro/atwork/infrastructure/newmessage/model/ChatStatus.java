package com.selnotro.atwork.infrastructure.newmessage.model;

/** Where a chat message is on its way: being sent, sent (or received). */
public enum ChatStatus {
    Sending, Sended
}
