/*
 * The response envelope; its result, when present, carries the user's source security settings.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

class UserSourceSecurityResponse(
    @SerializedName("result")
    val result: UserSourceSecurityResult? = null
) : BasicResponseJSON()
