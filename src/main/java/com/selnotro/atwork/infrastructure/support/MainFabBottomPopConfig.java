/*
 * Copies two switches from the app config singleton, deciding whether the popup offers the friend
 * entry and the contact entry; both stay false until parse runs.
 */
package com.selnotro.atwork.infrastructure.support;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;

/** Which optional entries the main screen's "+" popup offers. */
public class MainFabBottomPopConfig extends BaseConfig {

    public boolean isFriendItemInChat = false;

    public boolean isContactItemInChat = false;

    @Override
    public void parse() {
        isFriendItemInChat = BeeWorks.getInstance().config.friendItemInChat;
        isContactItemInChat = BeeWorks.getInstance().config.contactItemInChat;
    }
}
