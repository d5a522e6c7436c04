package com.selnotro.atwork.modules.conversationTab.util

import android.content.Context
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.w6s.runOnMainThread
import java.io.File
import kotlin.concurrent.thread

/** The files of the network speed test: one generated to a size, and the download of an uploaded one. */
object TestFileUtils {

    interface GenerationListener {
        fun onSuccess(file: File)
        fun onFailure(error: String)
        fun onProgress(percentage: Int)
    }

    /**
     * Writes [size] bytes of text to the app's files (external when there, as the caller reads it)
     * on a worker thread; the listener hears on the main thread.
     */
    fun generateTestFile(context: Context, fileName: String, size: Int, listener: GenerationListener) {
        val file = File(context.getExternalFilesDir(null) ?: context.filesDir, fileName)
        thread(name = "test-file") {
            try {
                val line = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ\n".toByteArray()
                var written = 0
                var lastPercentage = -1
                file.outputStream().buffered().use { out ->
                    while (written < size) {
                        val n = minOf(line.size, size - written)
                        out.write(line, 0, n)
                        written += n
                        val percentage = (written.toLong() * 100 / size).toInt()
                        if (percentage / 10 != lastPercentage / 10) {
                            lastPercentage = percentage
                            runOnMainThread { listener.onProgress(percentage) }
                        }
                    }
                }
                runOnMainThread { listener.onSuccess(file) }
            } catch (e: Exception) {
                file.delete()
                runOnMainThread { listener.onFailure(e.toString()) }
            }
        }
    }

    /** Downloads the media item (to the cache, then deleted); [block] gets success and the time it ended. */
    fun downloadFileSpeed(context: Context, mediaId: String, block: (Boolean, Long) -> Unit) {
        val target = File(context.cacheDir, "download_speed_test.tmp")
        val success = MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(context, mediaId, target)
        val end = System.currentTimeMillis()
        target.delete()
        block(success, end)
    }
}
