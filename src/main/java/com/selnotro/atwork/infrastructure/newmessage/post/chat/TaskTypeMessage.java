package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/** A task (to-do) in a chat: the task server sends it from the assigner to each person put on the task. */
public class TaskTypeMessage extends ChatPostMessage {

    public String mTopic = "";

    /** The task's id (its detail, TaskDetailActivity). */
    public String mTodoId = "";

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("todo_id", mTodoId);
        body.put("topic", mTopic);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.TASK;
    }

    @Override
    public String getSessionShowTitle() {
        return "[任务]: " + mTopic;
    }

    @Override
    public String getSearchAbleString() {
        return mTopic;
    }
}
