/*
 * A link that a bing carries, shown as one media row. It has the link's address, text and icon,
 * plus a local transfer status and row id that are never serialized. getBingHyperlink builds one
 * from a shared article.
 */
package com.w6s.model.bing

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import java.io.Serializable
import java.util.UUID

/** A link a bing carries: its address, text and icon. */
class BingHyperlink : BingMediaFollow, Serializable {
    @SerializedName("url") var linkUrl: String = ""
    @SerializedName("content") var content: String = ""
    @SerializedName("icon") var linkIcon: String = ""
    @set:JvmName("updateLinkFileStatus")
    @Transient var linkFileStatus: FileStatus = FileStatus.SENDED
    @Transient private var keyId: String? = null

    /**
     * The id is made on first read and then kept. Because keyId is transient, an instance read
     * back from JSON or from a stream gets a fresh id.
     */
    override val id: String get() = keyId ?: UUID.randomUUID().toString().also { keyId = it }
    override val title: String get() = content
    override val status: FileStatus get() = linkFileStatus

    fun setLinkFileStatus(status: FileStatus) { linkFileStatus = status }

    companion object {
        /** The link of a shared page: its address and title. */
        @JvmStatic
        fun getBingHyperlink(articleItem: ArticleItem): BingHyperlink = BingHyperlink().apply {
            linkUrl = articleItem.mAddress
            // An article with an empty title falls back to its address, so the row never shows
            // empty text.
            content = articleItem.title.ifEmpty { articleItem.mAddress }
        }
    }
}
