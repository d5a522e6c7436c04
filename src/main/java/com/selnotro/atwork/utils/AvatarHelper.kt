package com.selnotro.atwork.utils

import android.widget.ImageView
import com.selnotro.atwork.R

/** Shows avatars: an app's avatar is its media id (a placeholder while the media is not fetched). */
object AvatarHelper {

    @JvmStatic
    fun setAppAvatarByAvaId(imageView: ImageView, avatarId: String?, needRound: Boolean, loadingFromCache: Boolean) {
        imageView.setImageResource(R.drawable.shape_app_avatar_default)
    }
}
