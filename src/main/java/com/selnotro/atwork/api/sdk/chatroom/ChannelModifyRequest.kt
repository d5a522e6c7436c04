package com.selnotro.atwork.api.sdk.chatroom

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelIntro

/** A channel's new name, avatar (a media id) and introduction. */
class ChannelModifyRequest(
    @SerializedName("name") var name: String?,
    @SerializedName("avatar") var avatar: String?,
    @SerializedName("intro") var intro: ChannelIntro?,
)
