package com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model

import com.google.gson.annotations.SerializedName

/** A chat's settings on the server; initial while the user never set them (the defaults). */
class ConversionConfigSettingItem(
    @SerializedName("language") val language: String = "",
    @SerializedName("notify_enabled") val notifyEnabled: Boolean = true,
    @SerializedName("sticky_enabled") val stickyEnabled: Boolean = false,
    @SerializedName("weixin_sync_enabled") val weixinSyncEnabled: Boolean = false,
    @SerializedName("initial") val initial: Boolean = true
)
