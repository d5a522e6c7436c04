package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** A password recovery code was sent: its pin id goes back with the code and the new password. */
class RecoverCredentialsSecurityCodeResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: SecurityCodePin? = null

    val pinIdValue: String?
        get() = result?.pinId
}
