/*
 * Sends files to the media centre and fetches media back, through a shared instance. An upload
 * puts its parameters and access token in the query and streams the file as an octet-stream body,
 * then parses the answer into a MediaUploadResponse. A download writes the answer body into a file
 * and reports whether it arrived whole.
 */
package com.selnotro.atwork.api.sdk.net

import android.content.Context
import android.net.Uri
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaUploadResponse
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Uploads to the media centre (`POST medias`, the file as the body) and downloads from it. */
class MediaCenterHttpURLConnectionUtil private constructor() {

    /** What a download is of. */
    enum class DOWNLOAD_TYPE { FILE, IMAGE, VIDEO, ORIGINAL }

    companion object {
        private val instance = MediaCenterHttpURLConnectionUtil()

        @JvmStatic
        fun getInstance(): MediaCenterHttpURLConnectionUtil = instance
    }

    /** Sends the file; the answer's result carries the media id (MediaCenterNetManager.getMediaId). */
    fun uploadCommonFile(context: Context?, params: UploadFileParamsMaker): HttpResult {
        val httpResult = HttpResult()
        val file = params.mFilePath?.let { File(it) }
        // With no context, or a path that is not a regular file, no request is made and the
        // exchange carries only its error.
        if (context == null || file == null || !file.isFile) {
            return httpResult.exception("no file to upload: ${params.mFilePath}")
        }
        // Null digest, message id or type are sent as empty values, and expire limit is written as
        // a number. For example, -1 becomes "-1".
        val url = Uri.parse(UrlConstantManager.getInstance().verifyW6sApiUrl() + "medias").buildUpon()
            .appendQueryParameter("file_name", file.name)
            .appendQueryParameter("file_digest", params.mFileDigest ?: "")
            .appendQueryParameter("msg_id", params.mMsgId ?: "")
            .appendQueryParameter("type", params.mType ?: "")
            .appendQueryParameter("expire_limit", params.mExpireLimit.toString())
            .appendQueryParameter("access_token", LoginUserInfo.getInstance().getLoginUserAccessToken(context))
            .build().toString()
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            // The length is fixed from the file's size, so the body is streamed rather than
            // buffered whole before sending.
            connection.setFixedLengthStreamingMode(file.length())
            connection.setRequestProperty("Content-Type", "application/octet-stream")
            connection.outputStream.use { out -> file.inputStream().use { it.copyTo(out) } }
            httpResult.httpStatusCode = connection.responseCode
            // For a status of 400 or more, getInputStream throws. The catch then sets the error
            // while httpStatusCode keeps that code.
            httpResult.result = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            httpResult.result(JsonUtil.fromJson(httpResult.result, MediaUploadResponse::class.java))
        } catch (e: Exception) {
            httpResult.exception(e.message ?: e.toString())
        } finally {
            connection?.disconnect()
        }
        return httpResult
    }

    /** Fetches a media item into the file; true when all of it arrived. */
    fun downloadFile(context: Context, mediaId: String, target: File): Boolean = try {
        val url = String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), mediaId,
            LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // Only HTTP 200 counts, and copyTo's byte count is compared with Content-Length. For a
            // length of 1000, 1000 copied bytes gives true and 900 gives false. An unknown length
            // (-1) gives true once the stream ends.
            connection.responseCode == 200 && connection.inputStream.use { input ->
                target.outputStream().use { input.copyTo(it) } == connection.contentLengthLong || connection.contentLengthLong < 0
            }
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        // Any failure, from opening the URL to writing the file, is reported as false.
        false
    }
}
