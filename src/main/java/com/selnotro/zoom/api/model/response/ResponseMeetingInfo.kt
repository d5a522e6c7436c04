package com.selnotro.zoom.api.model.response

import com.google.gson.annotations.SerializedName
import com.selnotro.zoom.api.model.ParticipantsData

/** A meeting as the meeting service answers it: its tenant (organisation), times, capacity, participants and the discussion it belongs to. */
class ResponseMeetingInfo {
    @SerializedName("tenant_id") var tenantId: String? = null
    @SerializedName("meeting_id") var meetingId: String? = null
    @SerializedName("meeting_name") var meetingName: String? = null
    @SerializedName("meeting_type") var meetingType: String? = null
    @SerializedName("start_time") var startTime: Long = 0
    @SerializedName("reserve_start_time") var reserveStartTime: Long = 0
    @SerializedName("reserve_end_time") var reserveEndTime: Long = 0
    var capacity: Int = 0
    var parts: List<ParticipantsData>? = null
    var params: Params? = null

    class Params {
        @SerializedName("discussion_id") var discussionId: String? = null
    }
}
