/*
 * Gives each quoted-content kind a presenter that takes the shown message from shownMessageOf and
 * writes it into the row's views. The media kinds cast to their message class and do nothing when
 * the cast fails. The text-like kinds pass the shown message to messageContentText. The file
 * presenter falls back to that text for a message that is not a file. The pictures-with-comment
 * presenter owns a horizontal RecyclerView adapter, which it attaches once at construction and
 * refills on each bind.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.content.Context
import android.text.format.Formatter
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView
import com.selnotro.atwork.modules.chat.component.chat.definition.IChannelCardChatView
import com.selnotro.atwork.modules.chat.component.chat.definition.IFileChatView
import com.selnotro.atwork.modules.chat.component.chat.definition.IImageChatView
import com.selnotro.atwork.modules.chat.component.chat.definition.ILocationChatView
import com.selnotro.atwork.modules.chat.component.chat.definition.IMicroVideoChatView
import com.selnotro.atwork.modules.chat.component.chat.definition.IMultipartChatView
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView
import com.selnotro.atwork.modules.chat.component.chat.definition.IStickerChatView
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView
import com.selnotro.atwork.modules.chat.component.chat.messageContentText
import com.selnotro.atwork.utils.ImageCacheHelper
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil

// The presenters of the chat rows' content: each fills its row's views from the message the row
// shows (a reply's quoted message, else the row's own message). The rows of kinds without their
// own message class show the line the session list shows for the message.

private fun showMedia(mediaId: String, imageView: ImageView) =
    ImageCacheHelper.displayImageByMediaId(mediaId, imageView, ImageCacheHelper.getRectOptions(R.drawable.shape_app_avatar_default))

/** A text or rich text: its words. */
class TextChatViewRefreshUIPresenter(private val view: ITextChatView) : IChatViewRefreshUIPresenter {
    override fun refreshItemView(message: ChatPostMessage) {
        // Through shownMessageOf, a reply row shows the quoted message's text, not the reply's own
        // text.
        view.contentView().text = messageContentText(shownMessageOf(message))
    }
}

/** A picture: its thumbnail. */
class ImageChatViewRefreshUIPresenter(private val view: IImageChatView) : IChatViewRefreshUIPresenter {
    /**
     * A shown message of another class leaves the view with whatever image it held before.
     */
    override fun refreshItemView(message: ChatPostMessage) {
        (shownMessageOf(message) as? ImageChatMessage)?.let { showMedia(it.mediaId, view.contentView()) }
    }
}

/** A sticker: its picture. */
class StickerChatViewRefreshUIPresenter(private val view: IStickerChatView) : IChatViewRefreshUIPresenter {
    /**
     * Same cast-or-skip rule as the picture presenter, with the same rectangle options and default
     * drawable.
     */
    override fun refreshItemView(message: ChatPostMessage) {
        (shownMessageOf(message) as? StickerChatMessage)?.let { showMedia(it.mediaId, view.contentView()) }
    }
}

/** A short video: its cover. */
class MicroVideoChatViewRefreshUIPresenter(context: Context, private val view: IMicroVideoChatView) : IChatViewRefreshUIPresenter {
    /**
     * Loads the video's thumbnailMediaId, not the video, into the cover view.
     */
    override fun refreshItemView(message: ChatPostMessage) {
        (shownMessageOf(message) as? MicroVideoChatMessage)?.let { showMedia(it.thumbnailMediaId, view.coverView()) }
    }
}

/** A file: its name, size and type icon; an expired file's name takes the colour set for it. */
class FileChatViewRefreshUIPresenter(private val view: IFileChatView) : IChatViewRefreshUIPresenter {

    /**
     * Holds 0 until setExpiredFileNameColor stores a value.
     */
    private var expiredFileNameColor: Long = 0

    fun setExpiredFileNameColor(color: Long) {
        expiredFileNameColor = color
    }

    override fun refreshItemView(message: ChatPostMessage) {
        val shown = shownMessageOf(message)
        // A shown message that is not a file, such as a quoted text, puts its content text in the
        // title and leaves the size and icon views untouched.
        if (shown !is FileTransferChatMessage) {
            view.titleView().text = messageContentText(shown)
            return
        }
        view.titleView().text = shown.name
        // sizeView may be null, as on the file reply rows, and then no size is written.
        // formatShortFileSize turns 1536 into about "1.5 kB", depending on platform and locale.
        view.sizeView()?.let { it.text = Formatter.formatShortFileSize(it.context, shown.size) }
        // The icon resource is chosen from the file message by FileMediaTypeUtil.
        view.coverView().setImageResource(FileMediaTypeUtil.getFileTypeIcon(shown))
    }
}

/** A location: its name and address. */
class LocationChatViewRefreshUIPresenter(private val view: ILocationChatView) : IChatViewRefreshUIPresenter {
    override fun refreshItemView(message: ChatPostMessage) {
        // Only the description view is filled, with messageContentText's line for the shown
        // message.
        view.descView().text = messageContentText(shownMessageOf(message))
    }
}

/** Forwarded messages merged into one: the title and the first lines. */
class MultipartChatViewRefreshUIPresenter(private val view: IMultipartChatView) : IChatViewRefreshUIPresenter {
    override fun refreshItemView(message: ChatPostMessage) {
        // Only the title is set. The description view keeps what the layout or a previous bind put
        // there.
        view.titleView().text = messageContentText(shownMessageOf(message))
    }
}

/** A channel's card: the channel's name. */
class ChannelCardChatViewRefreshUIPresenter(private val view: IChannelCardChatView) : IChatViewRefreshUIPresenter {
    override fun refreshItemView(message: ChatPostMessage) {
        // Only the title is set, from messageContentText.
        view.titleView().text = messageContentText(shownMessageOf(message))
    }
}

/** A shared link: its title. */
class ShareLinkChatViewRefreshUIPresenter(private val view: IShareLinkChatView) : IChatViewRefreshUIPresenter {
    override fun refreshItemView(message: ChatPostMessage) {
        // Only the title is filled. summaryView and coverView keep their current contents.
        view.titleView().text = messageContentText(shownMessageOf(message))
    }
}

/** A picture with a comment: the comment and the pictures in a row. */
class AnnoImageChatViewRefreshUIPresenter(private val context: Context, private val view: IAnnoImageChatView) : IChatViewRefreshUIPresenter {

    /**
     * One adapter per presenter, holding the shown message's pictures in list order.
     */
    val adapter = object : BaseQuickAdapter<ImageChatMessage, BaseViewHolder>(ArrayList()) {
        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            // Converts 80 dp to pixels: at density 2.0 that is 160 px square. toInt truncates any
            // fraction, so 2.625 gives 210 px.
            val size = (80 * parent.resources.displayMetrics.density).toInt()
            return BaseViewHolder(ImageView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(size, size) })
        }

        override fun convert(helper: BaseViewHolder, item: ImageChatMessage) {
            // The holder's itemView is the ImageView built in onCreateDefViewHolder, so this cast
            // holds.
            showMedia(item.mediaId, helper.itemView as ImageView)
        }
    }

    /**
     * Runs at construction, so the RecyclerView has its layout manager and adapter before the
     * first bind.
     */
    init {
        view.mediaContentView().layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view.mediaContentView().adapter = adapter
    }

    override fun refreshItemView(message: ChatPostMessage) {
        // When the shown message has no pictures and comment, the method returns early and the
        // comment and pictures stay as they were.
        val shown = shownMessageOf(message) as? AnnoImageChatMessage ?: return
        view.commentView().text = shown.content
        // Wraps the message's list in a new ArrayList, so the adapter gets its own list and not
        // the message's.
        adapter.setNewData(ArrayList(shown.imageContentInfoMessages))
    }
}
