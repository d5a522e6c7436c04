/*
 * Lays out an annotated-image message vertically: its text first, then one full-width image per
 * picture. Each image is loaded by media id through the image cache.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.utils.ImageCacheHelper

/** An annotated-image favourite in its detail: the note's text, then each of its pictures. */
class FavoriteAnnoImageDetailView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
    }

    fun refreshUI(message: AnnoImageChatMessage) {
        // Clears earlier content, so calling refreshUI again replaces the views rather than
        // appending to them.
        removeAllViews()
        addView(TextView(context).apply { text = message.content })
        for (image in message.imageContentInfoMessages) {
            // adjustViewBounds keeps each picture's aspect ratio at full width with wrap-content
            // height.
            val imageView = ImageView(context).apply { adjustViewBounds = true }
            addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            ImageCacheHelper.displayImageByMediaId(image.mediaId, imageView, ImageCacheHelper.getRectOptions(0))
        }
    }
}
