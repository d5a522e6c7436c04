package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

/** A plug-in's answer to the page: code 0 is success, another the failure's, with its message. */
open class CordovaBasicResponse {
    @SerializedName("code")
    var code: Int = -1

    @SerializedName("message")
    var message: String? = null
}
