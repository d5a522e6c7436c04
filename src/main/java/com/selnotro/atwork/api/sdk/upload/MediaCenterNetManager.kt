package com.selnotro.atwork.api.sdk.upload

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker
import java.io.File
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import java.util.concurrent.ConcurrentHashMap

/** The media centre: the upload kinds, what an upload answers, and transfers broken off by the user. */
class MediaCenterNetManager(context: Context?) {

    private val appContext = context?.applicationContext

    /** Told how a download (by its download id) goes; called on the main thread. */
    interface MediaDownloadListener {
        fun getMsgId(): String
        fun downloadSuccess()
        fun downloadFailed(errorCode: Int, errorMsg: String?, doRefreshView: Boolean)
        fun downloadProgress(finishedSize: Double, totalSize: Double)
        fun downloadInfo(fileName: String?, fileSize: Long)
    }

    /** Downloads the media to the path in the background, then tells the listeners of its download id. */
    fun downloadFile(params: DownloadFileParamsMaker) {
        val context = appContext ?: return
        Thread {
            val ok = MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(context, params.mediaId, File(params.downloadPath))
            Handler(Looper.getMainLooper()).post {
                listeners.filter { it.getMsgId() == params.downloadId }.forEach { listener ->
                    listeners.remove(listener)
                    if (ok) listener.downloadSuccess() else listener.downloadFailed(-1, null, true)
                }
            }
        }.start()
    }

    companion object {
        const val COMMON_FILE = "COMMON_FILE"

        private val listeners = java.util.concurrent.CopyOnWriteArrayList<MediaDownloadListener>()

        @JvmStatic
        fun addMediaDownloadListener(listener: MediaDownloadListener) {
            listeners.add(listener)
        }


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
