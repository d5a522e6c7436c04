/*
 * Base status and message, plus a build-info result that stays null when the answer lacks one.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

class BuildInfoResponse(
    @SerializedName("result")
    val result: BuildInfoResult? = null
) : BasicResponseJSON()
