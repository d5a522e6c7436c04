package com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.request

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingParticipant

/** A change of a chat's settings on the server: what is left null stays as it is. */
class ConversionConfigSettingRequest {
    @SerializedName("participant") var participant: ConversionConfigSettingParticipant? = null
    @SerializedName("language") var language: String? = null
    @SerializedName("notify_enabled") var notifyEnabled: Boolean? = null
    @SerializedName("sticky_enabled") var stickyEnabled: Boolean? = null
    @SerializedName("weixin_sync_enabled") var weixinSyncEnabled: Boolean? = null
}
