package com.selnotro.atwork.modules.channel.model

/** What a pick from a channel's member list is for. */
enum class ChannelFuncType {
    /** The owner hands the channel to the member picked. */
    TRANSFER_OWNER,
}
