/*
 * Parses a channel event notice. getChannelNotifyMessageFromJson converts the raw "body" with Gson
 * into the private Body and maps its operation name to a GroupOperation. It keeps the operator and
 * the member list only when they are present, so otherwise the defaults (an empty Operator and an
 * empty list) remain. The raw map is kept as originalRawMessageData.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.channel.ChannelMember;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What happened in a channel (to: the channel), as the IM server pushes it to its members: the
 * operation, who did it and the members it is about.
 */
public class ChannelNotifyMessage extends NotifyPostMessage {

    public static final String BODY_TYPE = "CHANNEL";

    public enum GroupOperation {
        UNKNOWN, CHANNEL_CREATED, CHANNEL_DISMISSED, CHANNEL_TRANSFERRED, CHANNEL_MEMBER_INVITED, CHANNEL_MEMBER_KICKED,
        CHANNEL_MUTED, CHANNEL_UNMUTED, CHANNEL_MEMBER_MUTED, CHANNEL_MEMBER_UNMUTED, CHANNEL_ADMIN_GRANTED, CHANNEL_ADMIN_UNGRANTED;

        /** The operation of a wire name; UNKNOWN for one this build does not know. */
        public static GroupOperation fromStringValue(String value) {
            for (GroupOperation operation : values()) {
                // Matching ignores case, so "channel_created" matches CHANNEL_CREATED; a null
                // value matches nothing and gives UNKNOWN.
                if (operation.name().equalsIgnoreCase(value)) {
                    return operation;
                }
            }
            return UNKNOWN;
        }
    }

    /** Who did it. */
    public static class Operator {
        @SerializedName("user_id")
        public String mUserId = "";

        @SerializedName("domain_id")
        public String mDomainId = "";

        @SerializedName("name")
        public String mName = "";
    }

    private static class Body {
        String operation;
        Operator operator;
        List<ChannelMember> members;
    }

    public GroupOperation mOperation;

    public Operator mOperator = new Operator();

    public List<ChannelMember> mMembers = new ArrayList<>();

    /** Whether the logged-in user did it. */
    public boolean isYouOperator(Context context) {
        // An operator absent from the body keeps the empty id, which matches no non-empty login
        // id.
        return mOperator.mUserId.equalsIgnoreCase(LoginUserInfo.getInstance().getLoginUserId(context));
    }

    public static ChannelNotifyMessage getChannelNotifyMessageFromJson(Map<String, Object> map) {
        Gson gson = new Gson();
        // Round-trips the map through a JSON tree so that Gson can bind it to Body's fields. The
        // map must hold a "body": without one Gson returns a null Body, and the read of
        // body.operation below throws.
        Body body = gson.fromJson(gson.toJsonTree(map.get("body")), Body.class);
        ChannelNotifyMessage message = new ChannelNotifyMessage();
        message.initPostTypeMessageValue(map);
        message.originalRawMessageData = map;
        message.mOperation = GroupOperation.fromStringValue(body.operation);
        if (body.operator != null) {
            message.mOperator = body.operator;
        }
        if (body.members != null) {
            message.mMembers = body.members;
        }
        return message;
    }
}
