package com.selnotro.atwork.infrastructure.support;

public class AppConfig extends BaseConfig {

    /** Open activities are kept in ActivityStackMgr, so that an exit can finish them all. */
    public boolean isCacheActivityStack = true;

    public boolean getCacheActivityStack() {
        return isCacheActivityStack;
    }
}
