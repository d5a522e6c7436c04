package com.selnotro.zoom.api.util

/** The meeting's page on the meeting web site at domain, for the organisation orgCode. */
fun getMeetingActionUrl(domain: String, meetingNo: String, orgCode: String?): String =
    domain.trimEnd('/') + "/meeting?meeting_no=" + meetingNo + "&org_code=" + (orgCode ?: "")
