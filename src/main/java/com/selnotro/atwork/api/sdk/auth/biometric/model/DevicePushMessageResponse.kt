/*
 * Base status and message, plus the optional test-push result, which stays null when the answer
 * has no "result".
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

class DevicePushMessageResponse(
    @SerializedName("result")
    val result: DevicePushMessageResult? = null
) : BasicResponseJSON()
