/*
 * Describes a new table template (volume, owner, item, title and an openness flag), with each
 * property serialized by Gson under its snake_case annotation key.
 */
package com.velbevan.workplus.module.table.api.req

import com.google.gson.annotations.SerializedName

class CreateTableTemplateReq(
    @SerializedName("volume_id")
    var volumeId: String = "",
    @SerializedName("volume_type")
    var volumeType: String = "",
    @SerializedName("owner_code")
    var ownerCode: String = "",
    @SerializedName("item_id")
    var itemId: String = "",
    @SerializedName("title")
    var title: String = "",
    @SerializedName("openness")
    var openness: Boolean = false

)
