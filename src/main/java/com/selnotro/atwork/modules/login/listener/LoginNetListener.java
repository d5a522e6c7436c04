package com.selnotro.atwork.modules.login.listener;

import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.model.auth.LoginDeviceNeedAuthResult;

/** A login's listener that is also told the raw answer and when the device must be authorised first. */
public interface LoginNetListener extends BasicLoginNetListener {

    void loginDeviceNeedAuth(LoginDeviceNeedAuthResult result);

    void onLoginGetHttpResult(HttpResult httpResult);
}
