package com.selnotro.atwork.infrastructure.model.setting;

import com.selnotro.atwork.infrastructure.model.SessionType;

/** What a kept setting belongs to: the kind of chat (or the discussion) it is set on. */
public enum SourceType {
    USER, DISCUSSION, SERVICE, LIGHT_APP, CHANNEL;

    /** The source of a chat of that type. */
    public static SourceType valueOf(SessionType type) {
        switch (type) {
            case Discussion:
            case FederationDiscussion:
                return DISCUSSION;
            case Service:
                return SERVICE;
            case LightApp:
                return LIGHT_APP;
            case Channel:
                return CHANNEL;
            default:
                return USER;
        }
    }
}
