package com.selnotro.atwork.infrastructure.model;

import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;

/** The kind of chat a session is: with a user, in a discussion, with an app's service number or light app, in a channel. */
public enum SessionType {
    User, Discussion, Service, LightApp, Channel;

    /** The participant type a chat of this kind has on the wire (an app's chats: App). */
    public ParticipantType toParticipantType() {
        switch (this) {
            case Discussion: return ParticipantType.Discussion;
            case Service:
            case LightApp: return ParticipantType.App;
            case Channel: return ParticipantType.Channel;
            default: return ParticipantType.User;
        }
    }
}
