package com.selnotro.atwork.infrastructure.support;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;

/** How the login screen looks. */
public class LoginViewConfig extends BaseConfig {

    private int avatarSize = 80;

    @Override
    public void parse() {
        int size = BeeWorks.getInstance().config.loginAvatarSize;
        avatarSize = size > 0 ? size : 80;
    }

    /** The remembered user's avatar size in dp. */
    public int getAvatarSize() {
        return avatarSize;
    }
}
