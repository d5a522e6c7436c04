/*
 * Collects what one media-centre download needs in a chained builder started by newRequest. The
 * property setters are hidden from Java, which sets values through the chaining methods that
 * return the same builder.
 */
package com.selnotro.atwork.api.sdk.net.model

import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil

/** What to download from the media centre: the media, where to, and the id listeners know it by. */
class DownloadFileParamsMaker private constructor() {
    @set:JvmSynthetic
    var downloadId: String = ""
    @set:JvmSynthetic
    var mediaId: String = ""
    @set:JvmSynthetic
    var downloadPath: String = ""
    @set:JvmSynthetic
    var downloadType: MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE = MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE
    /**
     * Stays -1 unless a position is set.
     */
    @set:JvmSynthetic
    var downloadPos: Long = -1
    @set:JvmSynthetic
    var fileSize: Long = 0

    /**
     * Null is stored as an empty string, so the property is never null.
     */
    fun setDownloadId(id: String?) = apply { downloadId = id ?: "" }
    fun setMediaId(id: String?) = apply { mediaId = id ?: "" }
    fun setDownloadPath(path: String?) = apply { downloadPath = path ?: "" }
    fun setDownloadType(type: MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE) = apply { downloadType = type }
    fun setDownloadPos(pos: Long) = apply { downloadPos = pos }
    fun setFileSize(size: Long) = apply { fileSize = size }

    companion object {
        /**
         * The only way to create one, since the constructor is private.
         */
        fun newRequest() = DownloadFileParamsMaker()
    }
}
