package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** A login code was sent: its pin id goes back with the code at login. */
class LoginSecurityCodeResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: SecurityCodePin? = null

    val pinIdValue: String?
        get() = result?.pinId
}

class SecurityCodePin {

    @SerializedName("pin_id")
    var pinId: String? = null

    @SerializedName("frozen_seconds")
    var frozenSeconds: Long = 0

    @SerializedName("survival_seconds")
    var survivalSeconds: Long = 0
}
