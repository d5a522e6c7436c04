package com.selnotro.atwork.infrastructure.model.voip

/** The call or meeting in progress: its number, its people, and whether it starts with the camera off. */
class CurrentVoipMeeting {
    var meetingNo: String? = null
    var callParams: CallParams? = null
    var closeVideo: Boolean = false

    fun fillCallParams(callParams: CallParams) {
        this.callParams = callParams
    }
}
