/*
 * Describes a smart table form to share: its ids, type, owner and title fill the document message,
 * while form id, title and URL go into its extension.
 */
package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

class SmartTableForm(
    @SerializedName("item_id")
    val itemId: String = "",
    @SerializedName("volume_id")
    val volumeId: String = "",
    @SerializedName("volume_type")
    val volumeType: String = "",
    @SerializedName("owner_code")
    val ownerCode: String = "",
    @SerializedName("form_id")
    val formId: String = "",
    @SerializedName("form_title")
    val formTitle: String = "",
    @SerializedName("form_url")
    val formUrl: String = ""
)
