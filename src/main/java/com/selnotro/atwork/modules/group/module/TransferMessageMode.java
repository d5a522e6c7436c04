package com.selnotro.atwork.modules.group.module;

/** What the transfer screen does with its messages: send them as they are, or forward copies. */
public enum TransferMessageMode {
    SEND, FORWARD
}
