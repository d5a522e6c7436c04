package com.selnotro.atwork.infrastructure.model.voip

/** A person of a call. */
class VoipMeetingMember {
    var userId: String? = null
    var mShowName: String? = null
    var mAvatar: String? = null
    var domainId: String? = null
}
