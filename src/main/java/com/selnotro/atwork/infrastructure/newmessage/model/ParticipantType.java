package com.selnotro.atwork.infrastructure.newmessage.model;

/** The kind of a message's sender or receiver, with the name it has on the wire. */
public enum ParticipantType {
    User, Discussion, App, Bot, Webhook, FederationUser, System, Anonymity, Channel;

    /** The name on the wire. */
    public String stringValue() {
        return name();
    }

    /** The type of a wire name (any case); User when unknown. */
    public static ParticipantType toParticipantType(String value) {
        for (ParticipantType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return User;
    }
}
