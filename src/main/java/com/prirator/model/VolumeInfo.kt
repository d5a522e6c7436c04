package com.prirator.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A volume's settings as the server gives them: read-only, and whether previews carry a watermark ("show"). */
class VolumeInfo : Serializable {
    @SerializedName("readonly")
    var readonly: Boolean = false

    @SerializedName("watermark")
    var watermark: String = ""
}
