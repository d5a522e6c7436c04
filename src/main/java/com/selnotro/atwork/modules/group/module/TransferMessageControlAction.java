package com.selnotro.atwork.modules.group.module;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What the transfer screen is started with: the messages and how to pass them on. */
public class TransferMessageControlAction implements Serializable {

    public List<ChatPostMessage> sendMessageList = new ArrayList<>();

    public TransferMessageMode sendMode = TransferMessageMode.SEND;

    /** At most this many receivers (-1: no limit); from the docs centre. */
    public int max = -1;

    public boolean fromDocCenter;

    public void setSendMessageList(List<ChatPostMessage> sendMessageList) {
        this.sendMessageList = sendMessageList;
    }

    public void setSendMode(TransferMessageMode sendMode) {
        this.sendMode = sendMode;
    }
}
