package com.selnotro.atwork.api.sdk;

import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;

/** Told when a request fails. */
public interface NetWorkFailListener {

    void networkFail(NetWorkFailReason reason);
}
