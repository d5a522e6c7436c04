/*
 * Carries the message, volume, owner, smart table form and applicant identifiers as a Gson body,
 * with each property written under the snake_case key in its annotation.
 */
package com.velbevan.workplus.module.table.api.req

import com.google.gson.annotations.SerializedName

class ApprovalTableReq(
    @SerializedName("message_id")
    var messageId: String = "",
    @SerializedName("volume_id")
    var volumeId: String = "",
    @SerializedName("volume_type")
    var volumeType: String = "",
    @SerializedName("owner_code")
    var ownerCode: String = "",
    @SerializedName("smart_table_form_id")
    var smartTableFormId: String = "",
    @SerializedName("applicant_user")
    var applicantUser: String = ""
)
