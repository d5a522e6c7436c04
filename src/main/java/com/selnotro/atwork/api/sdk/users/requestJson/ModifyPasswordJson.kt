package com.selnotro.atwork.api.sdk.users.requestJson

import com.google.gson.annotations.SerializedName

/** The user's current and new password, both encrypted when encrypt is set. */
class ModifyPasswordJson {

    @SerializedName("password")
    var password: String? = null

    @SerializedName("new_password")
    var newPassword: String? = null

    @SerializedName("encrypt")
    var encrypt: Boolean = false
}
