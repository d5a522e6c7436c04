package com.selnotro.atwork.infrastructure.model.federation.data

import com.google.gson.annotations.SerializedName

/** What a change of a federation discussion's profile sends: only the fields set change. */
class FederationDiscussionProfileData {

    @SerializedName("name")
    var name: String? = null

    @SerializedName("intro")
    var intro: String? = null

    @SerializedName("avatar")
    var avatar: String? = null
}
