/*
 * Shows one toast about saving a picture to the phone: the success text when saved is true, the
 * failure text otherwise.
 */
package com.selnotro.atwork.modules.image

import android.content.Context
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.AtworkToast

object SaveImageGalleryToast {

    @JvmStatic
    fun saveImageGalleryToast(context: Context, saved: Boolean) =
        AtworkToast.showResToast(if (saved) R.string.save_image_to_mobile_success else R.string.save_image_to_mobile_fail)
}
