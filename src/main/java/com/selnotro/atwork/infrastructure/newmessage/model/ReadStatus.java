package com.selnotro.atwork.infrastructure.newmessage.model;

/** Whether a message has been read. */
public enum ReadStatus {
    Unread, AbsolutelyRead
}
