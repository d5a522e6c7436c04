package com.selnotro.atwork.modules.vpn.service

import android.content.Context

/** The VPN's state for the pages that need one. This build has no VPN client, so none is connected. */
object WorkplusVpnManager {

    fun interface OnVpnStatusListener {
        fun onStatus(isConnect: Boolean)
    }

    @JvmStatic
    fun onVpnQueryStatus(context: Context?, listener: OnVpnStatusListener) {
        listener.onStatus(false)
    }
}
