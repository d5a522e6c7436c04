/*
 * Holds sendMessage arguments under snake_case JSON keys; bodyType decides whether text or
 * smartTableForm is used to build the message.
 */
package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

class SendMessageInfo(
    @SerializedName("body_type")
    val bodyType: String = "",
    @SerializedName("text")
    val text: String = "",
    @SerializedName("base64_image")
    private val base: String = "",
    @SerializedName("smart_table_form")
    val smartTableForm: SmartTableForm = SmartTableForm(),
)
