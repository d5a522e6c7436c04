package com.prirator.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One stored version of a file: who saved it, when, its size and digest. */
class DocEditHistory : Serializable {
    @SerializedName("id") var id: String = ""
    @SerializedName("volume_id") var volumeId: String = ""
    @SerializedName("volume_type") var volumeType: String = ""
    @SerializedName("owner_code") var ownerCode: String = ""
    @SerializedName("size") var size: Long = 0
    @SerializedName("md5") var md5: String = ""
    @SerializedName("modify_time") var modifyTime: Long = 0
    @SerializedName("editor") var editor: DocOwner = DocOwner()
}
