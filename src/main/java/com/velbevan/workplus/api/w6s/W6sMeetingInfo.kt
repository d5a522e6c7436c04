/*
 * Gson fills these fields from the server's snake_case keys. Any key missing from the JSON leaves
 * its string field null and its time field 0.
 */
package com.velbevan.workplus.api.w6s

import com.google.gson.annotations.SerializedName

/** A meeting invitation card the server sends to a user or a discussion: the meeting, its links and times. */
class W6sMeetingInfo {
    @SerializedName("meeting_id") var meetingId: String? = null
    @SerializedName("meeting_name") var meetingName: String? = null
    @SerializedName("meeting_type") var meetingType: String? = null
    @SerializedName("meeting_biz_type") var meetingBizType: String? = null
    @SerializedName("meeting_no") var meetingNo: String? = null
    @SerializedName("template_type") var templateType: String? = null
    @SerializedName("template_title") var templateTitle: String? = null
    @SerializedName("meeting_enter_url") var meetingEnterUrl: String? = null
    @SerializedName("meeting_view_url") var meetingViewUrl: String? = null
    /**
     * This and both reserve times default to 0, so a missing time cannot be told apart from an
     * explicit 0.
     */
    @SerializedName("start_time") var startTime: Long = 0
    @SerializedName("reserve_start_time") var reserveStartTime: Long = 0
    @SerializedName("reserve_end_time") var reserveEndTime: Long = 0
    @SerializedName("domain_id") var domainId: String? = null
    /**
     * Together with session_type, identifies the user or discussion the card is sent to.
     */
    @SerializedName("to_identifier") var toIdentifier: String? = null
    @SerializedName("session_type") var sessionType: String? = null
}
