package com.selnotro.zoom.api.model

import com.google.gson.annotations.SerializedName

/** A meeting's participant: the user's id, name and account. */
class ParticipantsData {
    @SerializedName("participant_id") var participantId: String? = null
    @SerializedName("participant_name") var participantName: String? = null
    @SerializedName("participant_account") var participantAccount: String? = null
}
