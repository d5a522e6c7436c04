package com.selnotro.atwork.infrastructure.model;

/** The kind of chat a session is: with a user, in a discussion, with an app's service number or light app, in a channel. */
public enum SessionType {
    User, Discussion, Service, LightApp, Channel
}
