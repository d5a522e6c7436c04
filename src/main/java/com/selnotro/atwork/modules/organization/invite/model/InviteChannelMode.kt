package com.selnotro.atwork.modules.organization.invite.model

/** Which invite channel the channel settings screen edits. */
enum class InviteChannelMode { EMAIL, SMS }
