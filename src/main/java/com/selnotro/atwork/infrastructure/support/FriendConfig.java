package com.selnotro.atwork.infrastructure.support;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;

/** Friends (contacts outside the organisations): whether users may add them. */
public class FriendConfig extends BaseConfig {

    public boolean enabled = false;

    @Override
    public void parse() {
        enabled = BeeWorks.getInstance().config.friendEnabled;
    }

    public boolean isFriendOperationEntryLegal() {
        return enabled;
    }
}
