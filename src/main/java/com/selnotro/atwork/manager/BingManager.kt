package com.selnotro.atwork.manager

import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.w6s.model.bing.BingAttachment
import com.w6s.model.bing.BingHyperlink
import com.w6s.model.bing.BingMediaFollow

/** Bing helpers the forms share. */
class BingManager private constructor() {

    /** The files among the media rows (links left out). */
    fun getAttachments(medias: List<BingMediaFollow>): List<BingAttachment> = medias.filterIsInstance<BingAttachment>()

    /** The links among the media rows. */
    fun getLinks(medias: List<BingMediaFollow>): List<BingHyperlink> = medias.filterIsInstance<BingHyperlink>()

    /** The replier's name on a reply row. */
    fun setReplyName(textView: TextView, message: ChatPostMessage, discussionId: String?) {
        BingManagerV2.INSTANCE.setReadableTitle(
            SetReadableNameParams.newSetReadableNameParams().setTextView(textView)
                .setUserId(message.from).setDomainId(message.mFromDomain).setDiscussionId(discussionId)
        )
    }

    /** Told the bing's room: the reply messages kept for it, oldest first. */
    fun interface OnQueryBingRoomListener {
        fun onResult(bingRoom: List<com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage>)
    }

    /** The replies kept on the device for the bing. */
    fun queryBingRoom(context: android.content.Context, bingId: String, listener: OnQueryBingRoomListener) =
        listener.onResult(com.selnotro.atwork.modules.chat.dao.BingDaoService.getInstance().queryReplyMessages(bingId))

    companion object {
        private val INSTANCE = BingManager()

        @JvmStatic
        fun getInstance(): BingManager = INSTANCE
    }
}
