package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.api.sdk.chatroom.ChannelNetService
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Channels of the domain. */
object ChannelManager {

    /** Whether users may create channels: the domain turns it on (env CHANNEL_CREATE_ENABLED "1"). */
    @JvmStatic
    fun hasNewChannelPermission(): Boolean = "1" == env("CHANNEL_CREATE_ENABLED")

    /** Public channels may be made unless the domain turns them off (env CHANNEL_CREATE_PUBLIC_ENABLED "0"). */
    @JvmStatic
    fun hasNewPublicChannelPermission(): Boolean = hasNewChannelPermission() && "0" != env("CHANNEL_CREATE_PUBLIC_ENABLED")

    /** Private channels may be made unless the domain turns them off (env CHANNEL_CREATE_PRIVATE_ENABLED "0"). */
    @JvmStatic
    fun hasNewPrivateChannelPermission(): Boolean = hasNewChannelPermission() && "0" != env("CHANNEL_CREATE_PRIVATE_ENABLED")

    /** Whether a new channel's scope takes departments (env CHANNEL_SCOPE_ENABLED "1"). */
    @JvmStatic
    fun hasNewChannelScopes(): Boolean = "1" == env("CHANNEL_SCOPE_ENABLED")

    /** Makes the channel on the server; a refusal is thrown. */
    suspend fun queryRemoteCreateChannelSuspend(context: Context, request: CreateChannelRequest): Channel = withContext(Dispatchers.IO) {
        val httpResult = ChannelNetService.createChannel(context, request)
        if (!httpResult.isRequestSuccess) throw NetworkHttpResultErrorHandler.toException(httpResult)
        (httpResult.resultResponse as ChannelNetService.ChannelResponse).channel!!
    }

    private fun env(key: String): String? = DomainSettingsManager.getInstance().getEnvSettingValueOrNull(key)?.trim()
}
