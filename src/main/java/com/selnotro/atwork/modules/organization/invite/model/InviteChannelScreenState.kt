package com.selnotro.atwork.modules.organization.invite.model

/** What the channel settings screen shows: the form, a spinner, or the load error. */
enum class InviteChannelScreenState { LOADING, CONTENT, ERROR }
