// Provisional (start helper): owned by the api helper
package com.selnotro.atwork.infrastructure.model.setting.remote.vpn

/** One VPN setting of the domain. */
class VpnSettings
