/*
 * The response envelope; its result, when present, holds a ticket and its nonce.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

class DeviceSecretTicketResponse(
    @SerializedName("result")
    val result: SecretTicketResult? = null
) : BasicResponseJSON()
