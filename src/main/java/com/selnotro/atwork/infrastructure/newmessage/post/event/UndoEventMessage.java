package com.selnotro.atwork.infrastructure.newmessage.post.event;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

import java.util.ArrayList;
import java.util.List;

/** An event over IM: the sender withdrew the messages of these delivery ids. */
public class UndoEventMessage extends PostTypeMessage {

    public List<String> envIds = new ArrayList<>();

    public boolean isMsgUndo(String deliveryId) {
        return envIds.contains(deliveryId);
    }
}
