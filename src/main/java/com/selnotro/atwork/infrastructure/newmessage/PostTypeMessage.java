package com.selnotro.atwork.infrastructure.newmessage;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.model.ReadStatus;

import java.io.Serializable;
import java.util.Map;

/**
 * A message of the IM protocol: who sent it to whom, its delivery id and time and its body type.
 * Parsed from the decoded JSON map of the wire message.
 */
public abstract class PostTypeMessage implements Serializable, Cloneable {

    public String deliveryId = "";

    public long deliveryTime;

    public String from = "";

    public ParticipantType mFromType = ParticipantType.User;

    public String mFromDomain = "";

    public String to = "";

    public ParticipantType mToType = ParticipantType.User;

    public String mToDomain = "";

    public BodyType mBodyType;

    public ReadStatus read = ReadStatus.Unread;

    public ChatStatus chatStatus = ChatStatus.Sending;

    /** The devices of the receiver a message to an app goes to ("" or null: all). */
    public String carbonClient;

    /** Whether the user may see the message's images (the domain's file permissions). */
    public boolean canReceiveImage = true;

    /** The sender's id where the message names it apart from from (a favourite or a pinned copy). */
    public String mySourceId = "";

    public void setChatStatusExcludingDismissed(ChatStatus status) {
        chatStatus = status;
    }

    /** Whether the message goes to another domain (a federation). */
    public boolean isContextFederation() {
        return false;
    }

    /** Reads the envelope of a wire message: ids, sender, receiver, time and body type. */
    public void initPostTypeMessageValue(Map<String, Object> jsonMap) {
        deliveryId = getString(jsonMap, "delivery_id");
        from = getString(jsonMap, "from");
        mFromType = ParticipantType.toParticipantType(getString(jsonMap, "from_type"));
        mFromDomain = getString(jsonMap, "from_domain");
        to = getString(jsonMap, "to");
        mToType = ParticipantType.toParticipantType(getString(jsonMap, "to_type"));
        mToDomain = getString(jsonMap, "to_domain");
        Object time = jsonMap.get("delivery_time");
        if (time instanceof Number) {
            deliveryTime = ((Number) time).longValue();
        }
        BodyType bodyType = BodyType.toBodyType(getString(jsonMap, "body_type"));
        if (bodyType != null) {
            mBodyType = bodyType;
        }
    }

    /** The value under key as text; "" when the map or the key is missing. */
    public static String getString(Map<?, ?> map, String key) {
        if (map == null) {
            return "";
        }
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }
}
