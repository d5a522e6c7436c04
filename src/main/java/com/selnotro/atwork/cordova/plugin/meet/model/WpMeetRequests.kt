package com.selnotro.atwork.cordova.plugin.meet.model

import com.google.gson.annotations.SerializedName

/** A web page's "join": the meeting's number. */
class WpMeetJoinRequest {
    @SerializedName("meeting_no", alternate = ["meetingNo"])
    var meetingNo: String? = null
}

/** A web page's "start": a "meeting" on the meeting server or a "voip" call, voice or video, with these people. */
class WpMeetStartRequest {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("voip_type", alternate = ["voipType"])
    var voipType: String? = null

    @SerializedName("participants")
    var participants: List<WpMeetParticipant>? = null
}

class WpMeetParticipant {
    @SerializedName("userid", alternate = ["user_id"])
    var userid: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("avatar")
    var avatar: String? = null
}
