package com.selnotro.atwork.infrastructure.model.federation

import com.google.gson.annotations.SerializedName

/** Who a federation user is, without their profile: their federation's serial number and their id there. */
class FederationMetaUser(
    @SerializedName("federation_id") var federationId: String = "",
    @SerializedName("user_id") var federationUserId: String = "",
) : java.io.Serializable
