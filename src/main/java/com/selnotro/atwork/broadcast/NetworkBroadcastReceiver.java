package com.selnotro.atwork.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells its listener the network type whenever the system reports a connectivity change. */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    public enum NetWorkType {
        WIFI, MOBILE, OTHER, NONE
    }

    public interface NetworkChangedListener {
        void networkChanged(NetWorkType netWorkType);
    }

    private final NetworkChangedListener mListener;

    public NetworkBroadcastReceiver(NetworkChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.networkChanged(getNetWorkType(context));
    }

    /** The type of the active network; NONE when there is none or it is not connected. */
    public static NetWorkType getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetWorkType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetWorkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetWorkType.MOBILE;
            default:
                return NetWorkType.OTHER;
        }
    }
}
