package com.selnotro.atwork.utils

import android.widget.ImageView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.contact.service.UserManager

/** Shows avatars: an app's avatar is its media id (a placeholder while the media is not fetched). */
object AvatarHelper {

    @JvmStatic
    fun setAppAvatarByAvaId(imageView: ImageView, avatarId: String?, needRound: Boolean, loadingFromCache: Boolean) {
        imageView.setImageResource(R.drawable.shape_app_avatar_default)
    }

    /** A user's avatar: the user's avatar media as kept on the device, else the default avatar. */
    @JvmStatic
    fun setUserAvatarById(imageView: ImageView, userId: String?, domainId: String?, needRound: Boolean, loadingFromCache: Boolean) {
        val avatar = userId?.let { UserManager.queryLocalUser(it)?.mAvatar }
        ImageCacheHelper.displayImageByMediaId(avatar, imageView, ImageCacheHelper.getRectOptions(R.mipmap.w6s_skin_img_icon_login_user_default))
    }

    /** A discussion's avatar: the group chat icon (no avatar media is kept for discussions). */
    @JvmStatic
    fun setDiscussionAvatarById(imageView: ImageView, discussionId: String?, needRound: Boolean, loadingFromCache: Boolean) {
        imageView.setImageResource(R.mipmap.icon_groupchat)
    }

    /** A user of a federated domain: the default avatar (the user is not kept on this device). */
    @JvmStatic
    fun setFederationUserAvatarById(imageView: ImageView, userId: String?, domainId: String?, needRound: Boolean, loadingFromCache: Boolean) {
        imageView.setImageResource(R.mipmap.w6s_skin_img_icon_login_user_default)
    }

    /** A federation discussion's avatar: the group chat icon (its avatar media is on its federation's server). */
    @JvmStatic
    fun setFederationDiscussionAvatarById(imageView: ImageView, discussionId: String?, federationId: String?, needRound: Boolean, loadingFromCache: Boolean) {
        imageView.setImageResource(R.mipmap.icon_groupchat)
    }
}
