package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

/** A channel member's id: the user and the domain. */
class ChannelMemberId(
    @SerializedName("domain_id") var domainId: String = "",
    @SerializedName("id") var id: String = "",
)

/** A member of a channel as the server lists them: role (owner, admin, member), state (normal, muted, leaved, kicked) and who they are. */
class ChannelListMember(
    @SerializedName("member_id") var memberId: ChannelMemberId = ChannelMemberId(),
    @SerializedName("role") var role: String = "member",
    @SerializedName("state") var state: String? = null,
    @SerializedName("status") var status: String? = null,
    @SerializedName("name") var name: String = "",
    @SerializedName("nickname") var nickName: String? = null,
    @SerializedName("pinyin") var pinyin: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("avatar") var avatar: String? = null,
    /** Ticked in the member list's select mode (never sent). */
    @Transient var select: Boolean = false,
    @SerializedName("join_time") var joinTime: Long = 0,
    @SerializedName("modify_time") var modifyTime: Long = 0,
    @SerializedName("mute_until") var muteUntil: Long = 0,
)

/** A page of a channel's members. */
class ChannelListMemberResult {
    @SerializedName("records")
    var records: MutableList<ChannelListMember> = mutableListOf()

    @SerializedName("total")
    var total: Int = 0
}

/** A channel with its members, as a member reads it. */
class ChannelDetailResult(
    @SerializedName("channel") var channel: Channel? = null,
    @SerializedName("members") var members: MutableList<ChannelListMember>? = null,
)

/** A person invited into a channel, in the role given. */
class ChannelInviteMember(
    @SerializedName("id") var memberId: String = "",
    @SerializedName("role") var role: String = "member",
    @SerializedName("name") var name: String? = null,
    @SerializedName("avatar") var avatar: String? = null,
) {
    @SerializedName("status")
    var status: String? = null
}

/** The people invited into a channel. */
class ChannelInviteRequest(@SerializedName("members") var members: List<ChannelInviteMember>)

/** The members (by user id) a request acts on, e.g. those removed. */
class ChannelMembersRequest(@SerializedName("member_ids") var memberIds: MutableList<String>)

/** Muting a whole channel until a time (epoch millis; -1 not muted). */
class ChannelMuteRequest(@SerializedName("mute_until") var muteUntil: Long)

/** Handing a channel to another of its members. */
class ChannelTransferRequest(@SerializedName("owner_id") var ownerId: String)

/** Joining a channel (e.g. through a share link). */
class ChannelJoinRequest(@SerializedName("link_id") var linkId: String? = null)

/** The channels (by id) asked for at once. */
class ChannelIdsRequest(@SerializedName("channel_ids") var channelIds: List<String>)

/** A channel's switches: members may chat privately; only the owner and admins add or remove members. */
class ChannelSettings(
    @SerializedName("private_chat") var privateChat: Boolean = true,
    @SerializedName("owner_control") var ownerControl: Boolean = false,
)

/** Both of a channel's switches, as set. */
class ChannelSettingRequest(
    @SerializedName("private_chat") var privateChat: Boolean,
    @SerializedName("owner_control") var ownerControl: Boolean,
)

/** A channel's scope as the server keeps it: the departments of each organisation. */
class ChannelScopeResult {
    @SerializedName("channel_id")
    var channelId: ChannelId = ChannelId()

    @SerializedName("nodes")
    var nodes: MutableList<ChannelScopeNodes> = mutableListOf()
}

/** One organisation's departments in a channel's scope. */
class ChannelScopeNodes {
    @SerializedName("owner_code")
    var ownerCode: String = ""

    @SerializedName("scope_nodes")
    var scopeNodes: MutableList<ChannelScopeNode> = mutableListOf()
}

/** One department of a channel's scope. */
class ChannelScopeNode(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("path") var path: String? = null,
)

/** A channel's new scope: the departments by path and by node. */
class ChannelScopeModifyRequest {
    @SerializedName("scopes")
    var scopes: List<ChannelRequestScopes> = emptyList()

    @SerializedName("nodes")
    var nodes: List<ChannelNodes> = emptyList()
}

/** A share link's id. */
class ChannelShareId(@SerializedName("id") var id: String = "")

/** A channel's share link: its id and the channel's name. */
class ChannelShareLinkResult(
    @SerializedName("share_id") var shareId: ChannelShareId = ChannelShareId(),
    @SerializedName("name") var name: String = "",
)

/** What a share link opens: the channel (null when it is gone) and whether the reader is in it. */
class ChannelShareDetailResult(
    @SerializedName("channel") var channel: Channel? = null,
    @SerializedName("joined") var joined: Boolean = false,
)

/** A channel the user is in with its latest message (a wire message) and when it came. */
class ChannelConversationResult(
    @SerializedName("channel") var channel: Channel = Channel(),
    @SerializedName("last_delivery_time") var lastDeliveryTime: Long = 0,
) {
    @Transient
    var lastMessage: com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage? = null
}
