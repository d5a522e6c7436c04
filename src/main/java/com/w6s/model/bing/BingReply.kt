package com.w6s.model.bing

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.bing.requestJson.BingReplyTextReq
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import java.io.Serializable

/** A reply to a bing: how it replies ("text") and what (its request's JSON), who replied and when. */
class BingReply(
    @SerializedName("bing_id") var bingId: String = "",
    @SerializedName("reply_by_type") var replyByType: String = "text",
    @SerializedName("reply_content") var replyContent: String = "",
    @SerializedName("reply_id") var replyId: String = "",
    @SerializedName("reply_by") var replyBy: String = "",
    @SerializedName("reply_time") var replyTime: Long = 0L
) : Serializable {

    /** A file or voice reply's content: the file on the media centre, and a voice's length. */
    class MediaContent(
        @SerializedName("name") var name: String = "",
        @SerializedName("size") var size: Long = 0L,
        @SerializedName("media_id") var mediaId: String = "",
        @SerializedName("duration") var duration: Int = 0
    ) : Serializable

    /** The reply as a row of the reply list: a text, a file or a voice from the replier. */
    fun toChatPostMessage(): ChatPostMessage? {
        val row = when (replyByType.lowercase()) {
            "text" -> TextChatMessage().apply { text = Gson().fromJson(replyContent, BingReplyTextReq::class.java)?.mContent ?: "" }
            "file" -> Gson().fromJson(replyContent, MediaContent::class.java).let { media ->
                FileTransferChatMessage().apply {
                    name = media.name
                    size = media.size
                    mediaId = media.mediaId
                    fileType = FileData.getFileType(media.name)
                }
            }
            "voice" -> Gson().fromJson(replyContent, MediaContent::class.java).let { media ->
                VoiceChatMessage().apply {
                    duration = media.duration
                    setMediaId(media.mediaId)
                }
            }
            else -> return null
        }
        return row.apply {
            deliveryId = replyId
            deliveryTime = replyTime
            from = replyBy
            mFromDomain = AtworkConfig.DOMAIN_ID
            chatStatus = if (replyId.isEmpty()) ChatStatus.Sending else ChatStatus.Sended
        }
    }
}
