package com.selnotro.atwork.infrastructure.support;

public class ChatConfig extends BaseConfig {

    /** Users may start chats themselves (and so forward items into them). */
    public boolean chatInitiative = true;
}
