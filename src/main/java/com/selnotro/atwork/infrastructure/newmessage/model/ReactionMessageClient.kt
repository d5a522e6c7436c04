package com.selnotro.atwork.infrastructure.newmessage.model

import java.io.Serializable

/** One emoticon on a message and the users who reacted with it. */
class ReactionMessageClient(
    val emoticonValue: String = "",
    val userIds: MutableList<String> = ArrayList()
) : Serializable
