package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

/** A channel's introduction. */
class ChannelIntro {
    @SerializedName("intro")
    var intro: String = ""
}

/** A person a new channel starts with, in the role given. */
class ChannelRequestMember(
    @SerializedName("id") var id: String,
    @SerializedName("role") var role: String,
    @SerializedName("name") var name: String?,
    @SerializedName("avatar") var avatar: String?,
)

/** The departments (by their paths) of one organisation whose people may find and join the channel. */
class ChannelRequestScopes {
    @SerializedName("code")
    var code: String = ""

    @SerializedName("paths")
    var paths: MutableList<String> = mutableListOf()
}

/** One department of a channel's scope: its id, name and path. */
class ScopeNode(
    @SerializedName("id") var id: String?,
    @SerializedName("name") var name: String?,
    @SerializedName("path") var path: String?,
)

/** The departments of one organisation in a channel's scope, with the organisation's code and name. */
class ChannelNodes {
    @SerializedName("owner_code")
    var ownerCode: String = ""

    @SerializedName("owner_name")
    var ownerName: String? = null

    @SerializedName("scope_nodes")
    var scopeNodes: MutableList<ScopeNode> = mutableListOf()
}

/** A new channel: its owner domain, name, introduction, openness, mute, first members and scope. */
class CreateChannelRequest {
    @SerializedName("owner_id")
    var ownerId: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("intro")
    var intro: ChannelIntro = ChannelIntro()

    @SerializedName("openness")
    var openness: Boolean = true

    @SerializedName("mute_until")
    var muteUntil: Long = -1L

    @SerializedName("members")
    var members: MutableList<ChannelRequestMember> = mutableListOf()

    @SerializedName("scopes")
    var scopes: List<ChannelRequestScopes> = emptyList()

    @SerializedName("nodes")
    var nodes: List<ChannelNodes> = emptyList()
}
