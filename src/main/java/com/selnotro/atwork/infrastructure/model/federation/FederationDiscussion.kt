package com.selnotro.atwork.infrastructure.model.federation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A discussion (a group chat) of users of a federation, kept by the federation's server. */
class FederationDiscussion : Serializable {

    @SerializedName("id")
    var discussionId: String = ""

    @SerializedName("federation_id")
    var federationId: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("intro")
    var intro: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("owner")
    var owner: FederationMetaUser? = null

    @SerializedName("members")
    var members: MutableList<FederationUser> = ArrayList()

    @SerializedName("create_time")
    var createTime: Long = 0

    /** Its name, else its members' names. */
    val showName: String
        get() = name.ifEmpty { members.joinToString("、") { it.title } }
}
