package com.selnotro.atwork.api.sdk.upload

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import java.util.concurrent.ConcurrentHashMap

/** The media centre: the upload kinds, what an upload answers, and transfers broken off by the user. */
class MediaCenterNetManager(context: Context?) {

    companion object {
        const val COMMON_FILE = "COMMON_FILE"

        private val broken = ConcurrentHashMap.newKeySet<String>()

        private val downloading = ConcurrentHashMap.newKeySet<String>()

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

        /** Breaks off the transfer of that key: what it brings is dropped when it ends. */
        @JvmStatic
        fun brokenDownloadingOrUploading(keyId: String?) {
            keyId?.let { broken.add(it) }
        }

        /** The transfer of that key was broken off (asked once: the mark then goes). */
        @JvmStatic
        fun takeBroken(keyId: String): Boolean = broken.remove(keyId)
    }
}

class MediaUploadResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: MediaUploadResult? = null

    /** The media id the upload got; "" when it has none. */
    val mediaId: String get() = result?.id ?: ""
}

class MediaUploadResult {

    @SerializedName("id")
    var id: String? = null
}
