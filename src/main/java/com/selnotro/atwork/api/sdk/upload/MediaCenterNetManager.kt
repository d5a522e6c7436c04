package com.selnotro.atwork.api.sdk.upload

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The media centre: the upload kinds and what an upload answers. */
object MediaCenterNetManager {

    const val COMMON_FILE = "COMMON_FILE"

    private val downloading = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    /** A download (by its stream key) is running; clearing it makes the download stop. */
    @JvmStatic
    fun isDownloading(streamCode: String): Boolean = streamCode in downloading

    @JvmStatic
    fun setDownloading(streamCode: String, running: Boolean) {
        if (running) downloading.add(streamCode) else downloading.remove(streamCode)
    }

    /** The media id of an upload's answer; "" for any other answer. */
    @JvmStatic
    fun getMediaId(response: BasicResponseJSON?): String = (response as? MediaUploadResponse)?.result?.id ?: ""
}

class MediaUploadResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: MediaUploadResult? = null
}

class MediaUploadResult {

    @SerializedName("id")
    var id: String? = null
}
