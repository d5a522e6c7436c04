package com.selnotro.atwork.infrastructure.model;

import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;

/**
 * The kind of chat a session is: with a user, in a discussion, with an app's service number or light app, in a channel,
 * with a user of a federation or in a federation's discussion.
 */
public enum SessionType {
    User, Discussion, Service, LightApp, Channel, FederationUser, FederationDiscussion;

    /** The kind of participant the chat's messages go to (roaming asks by it). */
    public ParticipantType toParticipantType() {
        switch (this) {
            case Discussion:
            case FederationDiscussion:
                return ParticipantType.Discussion;
            case FederationUser:
                return ParticipantType.FederationUser;
            case User:
                return ParticipantType.User;
            case Channel:
                return ParticipantType.Channel;
            default:
                return ParticipantType.App;
        }
    }
}
