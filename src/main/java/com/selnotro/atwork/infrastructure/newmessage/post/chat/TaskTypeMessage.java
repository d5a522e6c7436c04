package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** A task (to-do) sent into a chat; its kinds come with the task messages. */
public abstract class TaskTypeMessage extends ChatPostMessage {

    public String mTopic = "";
}
