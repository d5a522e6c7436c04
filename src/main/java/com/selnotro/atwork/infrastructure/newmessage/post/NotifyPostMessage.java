package com.selnotro.atwork.infrastructure.newmessage.post;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

import java.util.Map;

/** A notice the server pushes (not a chat message); keeps the wire message it came from. */
public abstract class NotifyPostMessage extends PostTypeMessage {

    public Map<String, Object> originalRawMessageData;

    /** The id of the action message this notice belongs to; "" when it stands alone. */
    public String actionId = "";

    @Override
    public void initPostTypeMessageValue(Map<String, Object> jsonMap) {
        super.initPostTypeMessageValue(jsonMap);
        actionId = getString(jsonMap, "action_id");
    }
}
