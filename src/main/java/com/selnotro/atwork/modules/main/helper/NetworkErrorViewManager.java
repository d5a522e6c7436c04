package com.selnotro.atwork.modules.main.helper;

import com.selnotro.atwork.broadcast.NetworkBroadcastReceiver;

/** The network type last reported, which the network listeners compare a new report against. */
public class NetworkErrorViewManager {

    public static NetworkBroadcastReceiver.NetWorkType sNetWorkType;
}
