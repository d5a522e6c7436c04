/*
 * Builds a meeting-join request by chained calls: newInstance gives an empty request, and each
 * setter returns the same object, so fields stay null until they are set.
 */
package com.selnotro.atwork.infrastructure.model.umeeting

import android.content.Context

/** Joining a umeeting meeting: where from, its number, the name shown. */
class UmeetingJoinRequest private constructor() {
    var context: Context? = null
        private set
    var meetingNo: String? = null
        private set
    var displayName: String? = null
        private set

    /**
     * The context is non-null when set, yet the field is still null if this is never called.
     */
    fun setContext(context: Context) = apply { this.context = context }
    fun setMeetingNo(meetingNo: String?) = apply { this.meetingNo = meetingNo }
    fun setDisplayName(displayName: String?) = apply { this.displayName = displayName }

    companion object {
        @JvmStatic
        fun newInstance() = UmeetingJoinRequest()
    }
}
