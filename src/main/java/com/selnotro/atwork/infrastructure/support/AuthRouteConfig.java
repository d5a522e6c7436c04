package com.selnotro.atwork.infrastructure.support;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;

/** Where the login's other ways lead. */
public class AuthRouteConfig extends BaseConfig {

    private String customVerificationCodeLogin = "";

    @Override
    public void parse() {
        String url = BeeWorks.getInstance().config.customVerificationCodeLoginUrl;
        customVerificationCodeLogin = url == null ? "" : url;
    }

    /** The customer's own code login page; empty when none. */
    public String getCustomVerificationCodeLogin() {
        return customVerificationCodeLogin;
    }
}
