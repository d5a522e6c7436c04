package com.selnotro.atwork.infrastructure.newmessage.model;

/** A plain message, or one that needs more than a plain read: a two-factor (TFA) or a classified message. */
public enum OriginType {
    NORMAL, TFA, CLASSIFIED
}
