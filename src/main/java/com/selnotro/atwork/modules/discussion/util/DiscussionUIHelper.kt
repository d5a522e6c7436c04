/*
 * Shows at most one of text or image: text wins over picture, and picture wins over the internal
 * flag. Only the picture case loads an image. For example, text "VIP" with picture "m1" shows the
 * text, hides the image and shows the frame.
 */
package com.selnotro.atwork.modules.discussion.util

import android.view.View
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.chat.LabelViewWrapper
import com.selnotro.atwork.utils.ImageCacheHelper

/** Shows a discussion's label: its template's text, else its picture, else the internal mark of an internal discussion; none otherwise. */
object DiscussionUIHelper {

    @JvmStatic
    fun refreshLabel(discussion: Discussion, views: LabelViewWrapper) {
        val template = discussion.discussionTemplate
        // orEmpty turns a missing template or field into an empty string, so the checks below only
        // test emptiness.
        val text = template?.labelContent.orEmpty()
        val picture = template?.labelMediaId.orEmpty()
        views.text.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        views.text.text = text
        // An internal discussion with no text and no picture shows the image view without loading
        // anything into it here.
        views.image.visibility = if (text.isEmpty() && (picture.isNotEmpty() || discussion.isInternalDiscussion)) View.VISIBLE else View.GONE
        if (text.isEmpty() && picture.isNotEmpty()) {
            ImageCacheHelper.displayImageByMediaId(picture, views.image, ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(-1))
        }
        // Reads back the visibilities set above, so this line must stay after them; the frame is
        // hidden when both views are gone.
        views.frame.visibility = if (views.text.visibility == View.VISIBLE || views.image.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }
}
