package com.selnotro.atwork.infrastructure.support;

/** Friends (contacts outside the organisations): whether users may add them. */
public class FriendConfig extends BaseConfig {

    public boolean enabled = false;

    public boolean isFriendOperationEntryLegal() {
        return enabled;
    }
}
