/*
 * The response envelope for the device auth secret call; result stays null when the answer carries
 * none.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.auth.GetDeviceAuthSecretResult

class GetDeviceAuthSecretResponse(
    @SerializedName("result")
    val result: GetDeviceAuthSecretResult? = null
) : BasicResponseJSON()
