package com.selnotro.atwork.api.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * The envelope of every API answer: status 0 is success, anything else a business error with a
 * message. Subclasses add their own "result".
 */
open class BasicResponseJSON {

    @SerializedName("status")
    var status: Int = -1

    @SerializedName("message")
    var message: String? = null

    /** The raw answer of a failed request, kept for error reporting; not part of the JSON. */
    @Transient
    var causeByResult: String? = null
}
