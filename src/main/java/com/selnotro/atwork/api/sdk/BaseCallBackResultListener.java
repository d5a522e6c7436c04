package com.selnotro.atwork.api.sdk;

import com.selnotro.atwork.api.sdk.net.HttpResult;

/** Told the whole exchange of a request that succeeded (its parsed answer in resultResponse), or why it failed. */
public abstract class BaseCallBackResultListener implements NetWorkFailListener {

    public abstract void onSuccess(HttpResult httpResult);
}
