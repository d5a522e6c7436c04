package com.selnotro.atwork.infrastructure.newmessage.post.ack;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * An acknowledgement of messages (by their delivery ids) sent over IM: a remove ack tells both
 * sides of an anonymous chat when the acknowledged messages expire (ackTime).
 */
public class AckPostMessage extends PostTypeMessage {

    /** A remove ack: the acknowledged messages are deleted at ackTime. */
    public static final String TYPE_REMOVE = "REMOVE";

    public String type = "";

    /** The chat the acknowledged messages belong to. */
    public String conversationId = "";

    public ParticipantType conversationType = ParticipantType.User;

    public List<String> ackIds = new ArrayList<>();

    public long ackTime;

    /** How many of the receiver's devices the ack goes to (1: the one the chat is on, as sent). */
    public int clientCount;

    public static AckPostMessage createRemoveAckPostMessage(List<String> ackIds, String from, ParticipantType fromType, String fromDomain,
                                                            String to, ParticipantType toType, String toDomain, int clientCount, String conversationId) {
        AckPostMessage ack = new AckPostMessage();
        ack.deliveryId = UUID.randomUUID().toString();
        ack.deliveryTime = System.currentTimeMillis();
        ack.type = TYPE_REMOVE;
        ack.ackIds = new ArrayList<>(ackIds);
        ack.from = from;
        ack.mFromType = fromType;
        ack.mFromDomain = fromDomain;
        ack.to = to;
        ack.mToType = toType;
        ack.mToDomain = toDomain;
        ack.clientCount = clientCount;
        ack.conversationId = conversationId;
        ack.conversationType = toType;
        return ack;
    }
}
