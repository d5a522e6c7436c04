package com.selnotro.atwork.infrastructure.newmessage.post.chat

import com.google.gson.annotations.SerializedName

/** A channel's card sent into a chat: its name, avatar and the share link it opens. */
class ChannelShareItem : java.io.Serializable {
    @SerializedName("name")
    var name: String = ""

    @SerializedName("avatar")
    var avatar: String = ""

    @SerializedName("attributes")
    var attributes: Attributes = Attributes()
}

/** A channel card's share link id and the channel's member count (as text). */
class Attributes : java.io.Serializable {
    @SerializedName("link_id")
    var linkId: String = ""

    @SerializedName("member_size")
    var memberSize: String = ""
}
