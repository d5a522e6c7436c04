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

    @SerializedName("avatar")
    var channelAvatar: String? = null

    /** The same media id as [channelAvatar]. */
    val avatar: String?
        get() = channelAvatar

    @SerializedName("member_size")
    var memberSize: Int = 0

    @SerializedName("create_time")
    var createTime: Long = 0

    @SerializedName("settings")
    var settings: ChannelSettings = ChannelSettings()

    @SerializedName("has_scope")
    var hasScope: Boolean = false

    @SerializedName("members")
    var members: MutableList<ChannelListMember> = mutableListOf()
}
