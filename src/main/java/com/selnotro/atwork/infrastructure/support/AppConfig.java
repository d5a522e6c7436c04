package com.selnotro.atwork.infrastructure.support;

public class AppConfig extends BaseConfig {

    /** Open activities are kept in ActivityStackMgr, so that an exit can finish them all. */
    public boolean isCacheActivityStack = true;

    /** Apps are among what the search looks through. */
    public boolean isNeedAppInSearch = true;

    public boolean getCacheActivityStack() {
        return isCacheActivityStack;
    }
}
