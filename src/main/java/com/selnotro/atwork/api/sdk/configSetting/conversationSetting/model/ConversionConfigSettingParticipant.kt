package com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.SessionType

/** The chat a conversation setting is for, as the server names it: its id, domain and type. */
class ConversionConfigSettingParticipant(
    @SerializedName("client_id") val clientId: String,
    @SerializedName("domain_id") val domainId: String?,
    @Transient val sessionType: SessionType
) {
    @SerializedName("type")
    val type: String = sessionType.name.uppercase()
}
