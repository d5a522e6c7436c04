package com.velbevan.workplus.vpn.model

import com.selnotro.atwork.infrastructure.model.app.AppBundles

/** What a VPN step is for: the account it logs in with, and the light app that needed it. */
class W6sVpnContext(val account: String?, val appBundle: AppBundles?)
