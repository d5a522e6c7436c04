/*
 * Loads an app bundle's icon into an image view by passing the bundle's icon avatar id on to
 * AvatarHelper.
 */
package com.selnotro.atwork.utils

import android.content.Context
import android.widget.ImageView
import com.selnotro.atwork.infrastructure.model.app.AppBundles

/** Shows an app's icon: its bundle's avatar media. */
object AppIconHelper {

    /**
     * loadingFromCache reaches AvatarHelper unchanged.
     */
    @JvmStatic
    fun setAppIcon(context: Context?, appBundles: AppBundles, imageView: ImageView, loadingFromCache: Boolean) {
        AvatarHelper.setAppAvatarByAvaId(imageView, appBundles.mIcon, false, loadingFromCache)
    }
}
