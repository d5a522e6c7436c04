package com.selnotro.atwork.infrastructure.model.robot

import com.google.gson.annotations.SerializedName

/** One question the voice assistant suggests ("{应用}" and "{用户}" stand for an app and a user). */
class RobotData {
    @SerializedName("key")
    var key: String? = null
}
