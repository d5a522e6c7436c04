package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

/** A channel's id: the id itself and the domain it belongs to. */
class ChannelId {
    @SerializedName("id")
    var id: String = ""

    @SerializedName("domain_id")
    var domainId: String = ""
}

/** A channel (a chat room) as the server keeps it. */
class Channel {
    @SerializedName("channel_id")
    var channelId: ChannelId = ChannelId()

    @SerializedName("name")
    var name: String = ""

    @SerializedName("intro")
    var intro: ChannelIntro = ChannelIntro()

    @SerializedName("openness")
    var openness: Boolean = true

    @SerializedName("mute_until")
    var muteUntil: Long = -1L

    @SerializedName("owner")
    var owner: String = ""
}
