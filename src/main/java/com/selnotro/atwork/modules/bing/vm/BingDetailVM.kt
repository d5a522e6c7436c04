/*
 * Holds one bing and its reply rows as LiveData for the detail screen. Loading, confirm and star
 * go through request, which caches the bing the server returns, publishes it and rebuilds the
 * rows; a load then fetches the replies. The rows are always rebuilt from three sources, sorted by
 * delivery time: replies saved in BingManagerV2, the bing's confirm list as confirmation rows, and
 * the local sending list. repliesAsked and repliesShown number reply fetches so that a late, older
 * answer cannot overwrite a newer saved list. Work runs in viewModelScope, with network calls
 * moved to the IO dispatcher.
 */
package com.selnotro.atwork.modules.bing.vm

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.bing.BingNetService
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.BingManagerV2
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.ctxApp
import com.w6s.model.bing.Bing
import com.w6s.model.bing.BingAttachment
import com.w6s.model.bing.BingReply
import com.google.gson.Gson
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One bing's detail as the server has it, and its reply list: the replies the user may see and the
 * receivers' confirmations, oldest first, with the user's replies still on their way.
 */
class BingDetailVM : ViewModel() {

    val bing = MutableLiveData<Bing>()

    val replies = MutableLiveData<List<ChatPostMessage>>(listOf())

    /**
     * The user's replies that the server has not yet accepted, failed ones included as Not_Send,
     * so they stay listed across every rebuild.
     */
    private val sending = ArrayList<ChatPostMessage>()

    /** The replies requests in the order they were asked: an answer older than the one shown is dropped. */
    private var repliesAsked = 0
    /**
     * For example, with fetches 3 and 4 in flight, 4 answers first and sets this to 4; then 3 is
     * dropped because 3 < 4.
     */
    private var repliesShown = 0

    /** The bing (the cached copy first when [fromCache]) and then its replies. */
    fun loadBingDetail(activity: Activity, bingId: String?, fromCache: Boolean) {
        bingId ?: return
        if (fromCache) {
            // The cached copy shows at once; the request below replaces it with the server's copy.
            BingManagerV2.INSTANCE.getBingInCache(bingId)?.let {
                bing.value = it
                queryLocalBingReply(it)
            }
        }
        // Replies are fetched only after the bing has arrived; a failed bing fetch shows the toast
        // and skips them.
        request({ BingNetService.queryBing(ctxApp, bingId) }) { loadReplies(bingId) }
    }

    /** The replies kept from the last fetch. */
    fun queryLocalBingReply(bing: Bing?) {
        bing ?: return
        showReplies(bing, BingManagerV2.INSTANCE.getReplies(bing.bingId))
    }

    /** Sends the reply; it is listed as sending at once, then as the server lists it. */
    fun replyBing(activity: Activity, reply: BingReply, resend: Boolean) {
        if (resend) {
            val failedAt = reply.replyTime
            // The failed row is found by a delivery time equal to the reply's old replyTime and
            // dropped before the new row is added, so it is not listed twice.
            sending.removeAll { it.chatStatus == ChatStatus.Not_Send && it.deliveryTime == failedAt }
        }
        // replyBy and replyTime are written onto the reply itself, so the request sends the
        // current user and time; a reply that yields no row is not sent.
        val row = reply.apply {
            replyBy = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
            replyTime = TimeUtil.getCurrentTimeInMillis()
        }.toChatPostMessage() ?: return
        sending.add(row)
        bing.value?.let { queryLocalBingReply(it) }
        val asked = ++repliesAsked
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { BingNetService.reply(ctxApp, reply) }
            val list = (result.resultResponse as? BingNetService.BingRepliesResponse)?.replies
            if (!result.isRequestSuccess || list == null) {
                // The row stays in sending, now marked failed, so it remains listed for a resend.
                row.chatStatus = ChatStatus.Not_Send
                AtworkToast.showResToast(R.string.network_error_try_again)
            } else {
                sending.remove(row)
                // The server answers with the whole reply list, which is saved under this ask's
                // number like a fetch.
                saveReplies(asked, reply.bingId, list)
            }
            bing.value?.let { queryLocalBingReply(it) }
        }
    }

    /** A picture, file or recorded voice (duration > 0) replied: uploaded first unless the media centre has it. */
    fun replyAttachment(activity: Activity, bingId: String, attachment: BingAttachment, duration: Int) {
        viewModelScope.launch {
            // An empty media id means the file is not in the media centre yet; a set id skips the
            // upload.
            if (attachment.attachmentMediaId.isEmpty()) {
                val uploaded = withContext(Dispatchers.IO) {
                    MediaCenterHttpURLConnectionUtil.getInstance().uploadCommonFile(ctxApp, UploadFileParamsMaker.newRequest()
                        .setMsgId(attachment.attachmentId).setFileDigest(MD5Utils.getDigestHex(attachment.filePath))
                        .setFilePath(attachment.filePath).setType(MediaCenterNetManager.COMMON_FILE))
                }
                val mediaId = MediaCenterNetManager.getMediaId(uploaded.resultResponse)
                // On failure no reply is sent and the media id stays empty, so a later try uploads
                // again.
                if (!uploaded.isRequestSuccess || mediaId.isEmpty()) {
                    AtworkToast.showResToast(R.string.network_error_try_again)
                    return@launch
                }
                attachment.setAttachmentMediaId(mediaId)
            }
            val content = BingReply.MediaContent(attachment.attachmentName, attachment.attachmentSize, attachment.attachmentMediaId, duration)
            // A duration above 0 makes it a voice reply, otherwise a file reply; the media details
            // travel as JSON.
            replyBing(activity, BingReply(bingId, if (duration > 0) "voice" else "file", Gson().toJson(content)), false)
        }
    }

    fun confirmBing(context: Context, bingId: String?) {
        bingId ?: return
        request({ BingNetService.changeStatus(ctxApp, bingId, "confirm") })
    }

    /** Marked read on the server; the screen is not redrawn for it. */
    fun readBing(context: Context, bingId: String?) {
        bingId ?: return
        // The result is ignored: no toast, no cache update, no redraw.
        viewModelScope.launch { withContext(Dispatchers.IO) { BingNetService.changeStatus(ctxApp, bingId, "read") } }
    }

    fun starBing(activity: Activity, bingId: String?) {
        bingId ?: return
        request({ BingNetService.changeStatus(ctxApp, bingId, "star") })
    }

    /** Deleted (by its sender for all; by a receiver from their own list); the screen closes. */
    fun deleteBing(activity: Activity, bingId: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { BingNetService.changeStatus(ctxApp, bingId, "delete") }
            if (!result.isRequestSuccess) {
                AtworkToast.showResToast(R.string.network_error_try_again)
                return@launch
            }
            AtworkToast.showResToast(R.string.bing_deleted)
            activity.finish()
        }
    }

    private fun loadReplies(bingId: String) {
        val asked = ++repliesAsked
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { BingNetService.queryReplies(ctxApp, bingId) }
            // A response without a reply list ends quietly: there is no toast, and the saved
            // replies stay as they were.
            val list = (result.resultResponse as? BingNetService.BingRepliesResponse)?.replies ?: return@launch
            saveReplies(asked, bingId, list)
            bing.value?.let { queryLocalBingReply(it) }
        }
    }

    private fun saveReplies(asked: Int, bingId: String, list: List<BingReply>) {
        // Equal numbers pass, so only answers older than the last saved one are dropped.
        if (asked < repliesShown) return
        repliesShown = asked
        BingManagerV2.INSTANCE.saveReplies(bingId, list)
    }

    private fun showReplies(bing: Bing, list: List<BingReply>) {
        // A confirmation with an empty domain id falls back to the configured default domain.
        val rows = list.mapNotNull { it.toChatPostMessage() } +
            bing.confirmList.map { BingConfirmChatMessage.of(it.userId, it.domainId.ifEmpty { AtworkConfig.DOMAIN_ID }, it.confirmTime) } +
            sending
        // sortedBy is stable, so rows with equal times stay in server, confirmation, sending
        // order.
        replies.value = rows.sortedBy { it.deliveryTime }
    }

    private fun request(call: () -> HttpResult, then: () -> Unit = {}) {
        viewModelScope.launch {
            val httpResult = withContext(Dispatchers.IO) { call() }
            val result = (httpResult.resultResponse as? BingNetService.BingResponse)?.bing
            if (!httpResult.isRequestSuccess || result == null) {
                AtworkToast.showResToast(R.string.network_error_try_again)
                return@launch
            }
            BingManagerV2.INSTANCE.saveOrUpdateBingCache(result)
            bing.value = result
            // The confirmations are rows too: a confirm answered after the replies lists its own.
            queryLocalBingReply(result)
            // then runs only after a successful answer has been cached and shown.
            then()
        }
    }
}
