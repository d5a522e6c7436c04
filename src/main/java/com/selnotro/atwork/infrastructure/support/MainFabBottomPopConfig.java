package com.selnotro.atwork.infrastructure.support;

/** Which optional entries the main screen's "+" popup offers. */
public class MainFabBottomPopConfig extends BaseConfig {

    public boolean isFriendItemInChat = false;

    public boolean isContactItemInChat = false;
}
