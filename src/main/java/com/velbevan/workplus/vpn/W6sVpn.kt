package com.velbevan.workplus.vpn

import android.content.Context
import com.velbevan.workplus.vpn.model.W6sVpnContext

/**
 * The VPN that light apps may need. This build has no VPN client: no app's VPN is ever logged in,
 * so closing an app has nothing to log out and says so (false) to the caller.
 */
class W6sVpn private constructor() {

    private val loggedInApps = HashSet<String>()

    /** Logs the app's VPN out once its last page closed; tells whether it logged one out. */
    fun checkVpnLogoutAfterAppClose(context: Context, vpnContext: W6sVpnContext, callback: (Boolean) -> Unit?) {
        val appId = vpnContext.appBundle?.appId
        callback(appId != null && loggedInApps.remove(appId))
    }

    companion object {
        private val instance = W6sVpn()

        @JvmStatic
        fun getInstance() = instance
    }
}
