package com.selnotro.atwork.infrastructure.model.channel

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.w6s.ctxApp

/** The name the domain gives channels (env CHANNEL_ALIAS), "频道" by default, put into the texts that name them. */
object ChannelUtil {

    private val defaultName: String
        get() = ctxApp.getString(R.string.channel)

    val channelName: String
        @JvmName("channelName")
        get() = DomainSettingsManager.getInstance().getEnvSettingValueOrNull("CHANNEL_ALIAS")?.trim()?.takeIf { it.isNotEmpty() } ?: defaultName

    /** The same as [channelName]. */
    @JvmStatic
    fun getChannelName(): String = channelName

    /** The text with the default channel word replaced by the domain's name for channels. */
    @JvmStatic
    fun getChannelStr(text: String): String = text.replace(defaultName, channelName)
}
