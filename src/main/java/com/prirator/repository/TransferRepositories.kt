/*
 * Keeps the transfer rows that the dao stores, one repository per tag, and publishes them as a
 * TransferList whenever a row is added, deleted or changes state. Downloads and uploads save their
 * rows first, then run on DocExecutors' transferIO executor and publish again as bytes move and
 * when they end. A download is paused by clearing MediaCenterNetManager's downloading flag for its
 * key, which the copy loop checks before every read; continuing it starts again from the first
 * byte. An upload sends the whole file in one POST and takes the server's status as its result.
 */
package com.prirator.repository

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.prirator.DocExecutors
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.data.DocDaoManager
import com.prirator.model.DocTransfer
import com.prirator.utli.showFileDownloadErrorToast
import com.prirator.utli.showFileUploadErrorToast
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.w6s.ctxApp
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/** The transfers of one list as their screens observe them. */
class TransferList(val data: List<DocTransfer>?)

/** The transfers of one kind (the tag), run one after another in the background. */
abstract class TransferRepository(private val tag: String) {

    /**
     * Posted with postValue, so workers on transferIO may publish; observers get the latest list,
     * and posts made close together may merge into one.
     */
    val transferList = MutableLiveData<TransferList>()
    protected val dao = DocDaoManager.instance.docTransferDao()
    protected val urls = DocsCenterUrlConstantManager.getInstance()

    /**
     * Read anew from the dao on every call, filtered by this repository's tag.
     */
    fun queryTransferList(): List<DocTransfer> = dao.query(tag)

    protected fun publish() = transferList.postValue(TransferList(queryTransferList()))

    /**
     * Removes the stored row and publishes the shorter list.
     */
    fun deleteTransfer(transferId: String) {
        dao.delete(transferId)
        publish()
    }

    /** The transfer list's entry shows its dot until the list is opened. */
    protected fun notifyTransfer() {
        PersonalShareInfo.getInstance().setDocTransferNotice(ctxApp, true)
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
    }
}

/** Downloads of items (or their versions) into the app's files, which a tap pauses and continues. */
class DownloadingTransferRepository : TransferRepository("DownloadingRepositoryTag") {

    /**
     * The flag's key is the item id and the digest joined, e.g. "i1" and "s9" give "i1s9", so two
     * transfers of the same item and content share one flag.
     */
    private fun key(transfer: DocTransfer) = transfer.itemId + transfer.fileSum

    fun startDownloadFile(activity: Activity?, transfer: DocTransfer, notice: Boolean) {
        // Saved before run so that run's first publish already lists it.
        dao.save(transfer)
        if (notice) notifyTransfer()
        run(activity, transfer)
    }

    /** Pauses the transfer while it runs, else starts it again. */
    fun pauseDownload(activity: Activity?, transferId: String) {
        // Looked up among the stored rows by id; an unknown id does nothing.
        val transfer = queryTransferList().firstOrNull { it.transferId == transferId } ?: return
        if (MediaCenterNetManager.isDownloading(key(transfer))) {
            // Clearing the flag is the pause: the worker sees it at its next chunk and ends the
            // transfer in state 5.
            MediaCenterNetManager.setDownloading(key(transfer), false)
        } else {
            // Paused, failed or done: run resets progress to 0, and the file is written again from
            // its start.
            run(activity, transfer)
        }
    }

    private fun run(activity: Activity?, transfer: DocTransfer) {
        // Set before the worker starts, so a pause tapped at once finds it running and the loop's
        // first check passes.
        MediaCenterNetManager.setDownloading(key(transfer), true)
        transfer.state = 4
        transfer.progress = 0
        publish()
        DocExecutors.instance.transferIO.execute {
            // An empty historyId downloads the item's current content; otherwise it downloads that
            // version.
            val url = if (transfer.historyId.isEmpty()) urls.downloadVolume(activity, transfer)
            else urls.downloadHistoryVolume(activity, transfer, transfer.historyId)
            // Any exception from the connection or the file ends the transfer in state 6.
            transfer.state = try {
                download(url, transfer)
            } catch (e: Exception) {
                6
            }
            if (transfer.state == 0) transfer.finishTime = System.currentTimeMillis()
            // A thrown exception and a JSON answer both end in 6 and show the same error toast,
            // with code 500.
            if (transfer.state == 6) showFileDownloadErrorToast(500)
            // Cleared in every outcome, so a later tap on the row restarts it instead of pausing
            // it.
            MediaCenterNetManager.setDownloading(key(transfer), false)
            publish()
        }
    }

    /** The state it ends in: 0 done, 5 paused. */
    private fun download(url: String, transfer: DocTransfer): Int {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // A JSON body is the server's refusal, not file content, so the transfer ends as
            // failed (6) and the file is not touched.
            if (connection.contentType?.startsWith("application/json") == true) return 6
            val file = File(transfer.localPath)
            // Parent folders are made when missing; FileOutputStream then truncates any earlier
            // partial file.
            file.parentFile?.mkdirs()
            connection.inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        // Checked before each read, so a pause takes effect within one chunk of at
                        // most 64 KiB.
                        if (!MediaCenterNetManager.isDownloading(key(transfer))) return 5
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        // Progress counts the bytes written, each step adding what that read
                        // returned (at most 65536), and the list is published after every chunk.
                        transfer.progress += read
                        publish()
                    }
                }
            }
            return 0
        } finally {
            connection.disconnect()
        }
    }
}

/** Uploads of picked files into a volume's folder (a new file, a new version of one of the same name, or the item's new content). */
class UploadingTransferRepository : TransferRepository("UploadingRepository") {

    fun uploadFilesToDocCenter(activity: Activity?, transfers: List<DocTransfer>) {
        // Every row is stored and one notice shown before any upload starts, so the list shows all
        // the picked files at once.
        transfers.forEach { dao.save(it) }
        notifyTransfer()
        publish()
        transfers.forEach { upload(activity, it) }
    }

    /** Starts a failed or paused upload again. */
    fun retryUpload(activity: Activity?, transfer: DocTransfer) = upload(activity, transfer)

    private fun upload(activity: Activity?, transfer: DocTransfer) {
        transfer.state = 1
        transfer.progress = 0
        DocExecutors.instance.transferIO.execute {
            var url = urls.uploadVolume(activity, transfer)
            // For ResetDoc the existing item's id is added, so the upload becomes that item's new
            // content.
            if (transfer.uploadType == "ResetDoc" && transfer.itemId.isNotEmpty()) url += "&item_id=${transfer.itemId}"
            val status = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/octet-stream")
                    // The length is taken from the file on disk, not from fileSize, so the
                    // declared length matches what is streamed.
                    connection.setFixedLengthStreamingMode(File(transfer.localPath).length())
                    connection.outputStream.use { output -> File(transfer.localPath).inputStream().use { it.copyTo(output) } }
                    // Progress jumps straight to fileSize once the whole body is written; no steps
                    // are published in between.
                    transfer.progress = transfer.fileSize
                    val answer = JSONObject(connection.inputStream.bufferedReader().readText())
                    // A missing status counts as 500, and so does any exception.
                    answer.optInt("status", 500)
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                500
            }
            // Only status 0 counts as done; any other code leaves the upload failed (3), and
            // retryUpload can start it again.
            transfer.state = if (status == 0) 0 else 3
            if (status == 0) {
                transfer.finishTime = System.currentTimeMillis()
                // Lists that listen for this broadcast can reload and show the new file.
                LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
            } else {
                showFileUploadErrorToast(status)
            }
            publish()
        }
    }
}
