package com.selnotro.atwork.modules.group.module;

/** What the transfer screen does with its messages: send them as they are. */
public enum TransferMessageMode {
    SEND, FORWARD
}
