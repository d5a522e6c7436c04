package com.selnotro.atwork.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage

/** How a chat shows a picture message. */
object ImageChatHelper {

    /** Shows a picture message's picture (from the media centre). */
    @JvmStatic
    fun initImageContent(message: ImageChatMessage, imageView: ImageView) {
        ImageCacheHelper.displayImageByMediaId(message.mediaId, imageView, null)
    }

    /** Shows a GIF message's picture in [imageView], with the GIF mark [gifTag] on it. */
    @JvmStatic
    fun showGif(context: Context, imageView: ImageView, gifTag: ImageView, message: ImageChatMessage) {
        gifTag.visibility = if (message.isGif) View.VISIBLE else View.GONE
        ImageCacheHelper.displayImageByMediaId(message.mediaId, imageView, null)
    }

    /** Shows a sticker message's picture in [imageView]. */
    @JvmStatic
    fun initStickerContent(message: StickerChatMessage, imageView: ImageView) =
        ImageCacheHelper.displayImageByMediaId(message.mediaId, imageView, null)
}
