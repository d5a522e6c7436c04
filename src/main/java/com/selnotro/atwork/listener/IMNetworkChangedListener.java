/*
 * Asks the IM socket service to recheck its connection when the network type changes, ignoring
 * callbacks that repeat the type kept in a shared static field.
 */
package com.selnotro.atwork.listener;

import com.selnotro.atwork.broadcast.NetworkBroadcastReceiver;
import com.selnotro.atwork.modules.main.helper.NetworkErrorViewManager;
import com.selnotro.atwork.services.ImSocketService;
import com.w6s.W6sKt;

public class IMNetworkChangedListener implements NetworkBroadcastReceiver.NetworkChangedListener {
    @Override
    public void networkChanged(NetworkBroadcastReceiver.NetWorkType sNetWorkType) {

        //  防止频繁回调
        if (NetworkErrorViewManager.sNetWorkType == null) {
            NetworkErrorViewManager.sNetWorkType = sNetWorkType;
        }

        // The first callback only stores its type, so it matches here and triggers no check.
        if (NetworkErrorViewManager.sNetWorkType.equals(sNetWorkType)) {
            return;
        }

        NetworkErrorViewManager.sNetWorkType = sNetWorkType;

        ImSocketService.checkIMConnection(W6sKt.getCtxApp());
    }
}
