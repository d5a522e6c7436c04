package com.selnotro.atwork.api.sdk;

/** Told that a request succeeded (nothing to hand on), or why it failed. */
public abstract class BaseCallBackNetWorkListener implements NetWorkFailListener {

    public abstract void onSuccess();
}
