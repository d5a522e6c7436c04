package com.selnotro.atwork.modules.channel.service

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager

/** Channels of the domain. */
object ChannelManager {

    /** Whether users may create channels: the domain turns it on (env CHANNEL_CREATE_ENABLED "1"). */
    @JvmStatic
    fun hasNewChannelPermission(): Boolean = "1" == DomainSettingsManager.getInstance().getEnvSettingValueOrNull("CHANNEL_CREATE_ENABLED")?.trim()
}
