package com.selnotro.meet.api.model

/** What the meeting SDK joins: the room and token the meeting server gave, the user shown, the subject and the start settings. */
class HandleMeetInfo(val room: String) {
    var token: String? = null
    var userInfo: MeetUserInfo? = null
    var subject: String? = null
    var isCloseVideo: Boolean? = null
    var isCloseMic: Boolean? = null
    var isCloseVoice: Boolean? = null
}

class MeetUserInfo(val displayName: String?, val email: String?, val avatar: String?)
