package com.selnotro.atwork.modules.login.listener;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;

/** Told that a login succeeded (the logged-in user's id; whether they must set a password) or why it failed. */
public interface BasicLoginNetListener extends NetWorkFailListener {

    void loginSuccess(String clientId, boolean needInitPwd);
}
