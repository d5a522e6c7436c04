@file:JvmName("ImageDisplayHelper")

package com.selnotro.atwork.utils

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.velbevan.ktx.drawable.getDrawableOrNull
import com.velbevan.workplus.skin.theme.core.skin.extension.skinIconfontLegal
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.setBackgroundColorInt
import com.mikepenz.iconics.utils.setColorInt
import com.mikepenz.iconics.utils.setRoundedCornersPx

/**
 * Resolves one resource string without touching a view; it returns null when no prefix matches or
 * the source cannot be loaded.
 */
private fun doGetDrawable(resource: String, context: Context, displayInfo: DisplayInfo): Drawable? {
    val matchingPrefix = getMatchingPrefix(resource)?:return null

    val part = resource.substringAfter(matchingPrefix)
    return when (matchingPrefix) {
        "iconfont://" -> getIconicDrawable(context, part, displayInfo)
        "icf://" -> {
            // A numeric part is a string resource id whose text is the iconfont data; any other
            // part is used as the data itself.
            val iconFontRes = part.toIntOrNull()
            if (iconFontRes != null) {
                val iconfontData = context.getString(iconFontRes)
                getIconicDrawable(context, iconfontData, displayInfo)
            } else {
                getIconicDrawable(context, part, displayInfo)
            }
        }

        "inner://" -> {
            // A numeric part is taken as a drawable id. Otherwise the part is looked up by name
            // among this package's mipmaps, where getIdentifier gives 0 for an unknown name.
            val drawableId = part.toIntOrNull()
            if (drawableId != null) {
                context.getDrawableOrNull(drawableId)?.cookDrawable(context, displayInfo)
            } else {
                val id: Int = context.resources.getIdentifier(part, "mipmap", context.packageName)
                context.getDrawableOrNull(id)?.cookDrawable(context, displayInfo)
            }

        }

        "mediaId://" -> ImageCacheHelper.loadImageByMediaSync(part)?.let { BitmapDrawable(context.resources, it) }
        "assets://", "http://", "https://", "file://" -> {
            // The whole string, prefix included, goes to the loader, unlike mediaId, where only
            // the text after the prefix is passed.
            ImageCacheHelper.loadImageSync(resource)?.let { BitmapDrawable(context.resources, it) }
        }


        else -> null
    }

}

/**
 * Tries one resource on the view and returns whether it was handled; false lets the caller move on
 * to the next resource.
 */
private fun displayImage(resource: String, imageView: ImageView, displayInfo: DisplayInfo): Boolean {
    val matchingPrefix = getMatchingPrefix(resource)?:return false

    when (matchingPrefix)  {
        "iconfont://", "icf://" -> {
            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE

            // With no size set (-1), an iconfont takes the size of an IconicsDrawable already
            // shown in a W6sIconicImageView, so the new icon matches it. This writes into the
            // shared displayInfo, so later resources see that size too.
            if (-1f == displayInfo.sizePx) {
                (imageView as? W6sIconicImageView)?.drawable?.let {
                    if (it is IconicsDrawable) it else null
                }?.apply {
                    displayInfo.sizePx = this.sizeXPx.toFloat()
                }
            }
        }

        "http://", "https://", "file://", "assets://" -> {
            // These count as done as soon as they are handed to the loader, whatever the load
            // later turns out to be, so later resources are never tried.
            ImageCacheHelper.displayImage(resource, imageView, displayInfo.imageLoaderOptions)
            return true
        }

        "mediaId://" -> {
            ImageCacheHelper.displayImageByMediaId(resource.substringAfter("mediaId://"), imageView, displayInfo.imageLoaderOptions)
            return true
        }

        "inner://" -> {
            // inner resources are resolved on their own, so later resources stay fallbacks
            val innerDrawable = getDrawable(imageView.context, resource, displayInfo)?:return false
            imageView.setImageDrawable(innerDrawable)
            return true
        }
        else -> return false
    }

    // Only the iconfont cases reach here, after the size may have been filled in above.
    val context = imageView.context
    val drawable = getDrawable(context, resource, displayInfo)?:return false
    imageView.setImageDrawable(drawable)

    return true
}

fun getMatchingPrefix(resource: String): String? =
    hashSetOf(
        "iconfont://",
        "mediaId://",
        "file://",
        "assets://",
        "http://",
        "https://",
        "inner://",
        "icf://"
    ).find {
        resource.startsWith(it)
    }




fun getDisplayResource(
    @StringRes iconfontRes: Int = -1,
    iconfontStr: String? = null,
    @DrawableRes iconRes: Int = -1,
    mediaId: String? = null,
    url: String? = null
): String? =
    when {
        isLegal(iconfontRes) -> {
            "icf://${iconfontRes}"
        }
        !StringUtils.isEmpty(iconfontStr) -> {
            if (null != iconfontStr && iconfontStr.contains("icf://")) {
                iconfontStr
            } else {
                "iconfont://${iconfontStr}"
            }
        }
        isLegal(iconRes) -> {
            "inner://${iconRes}"
        }
        !StringUtils.isEmpty(mediaId) -> {
            "mediaId://${mediaId}"
        }
        else -> url
    }


fun getDisplayResources(@StringRes iconfontRes: Int,
                        iconfontStr: String?,
                        @DrawableRes iconRes: Int,
                        mediaId: String?,
                        url: String?
): List<String> =
    listOfNotNull(
        getDisplayResource(iconfontRes = iconfontRes),
        getDisplayResource(iconfontStr = iconfontStr),
        getDisplayResource(iconRes = iconRes),
        getDisplayResource(mediaId = mediaId),
        getDisplayResource(url = url)
    )


/** The image of [displayInfo] in this view, its placeholder first. */
@JvmName("displayImageIn")
fun ImageView.displayImage(displayInfo: DisplayInfo) {
    displayInfo.placeHolder?.let { setImageResource(it) }
    displayImage(this, displayInfo)
}

/**
 * A null view is ignored. Resources are tried in order until one reports done, and a null or empty
 * list leaves the view as it is.
 */
fun displayImage(imageView: ImageView?, displayInfo: DisplayInfo) {
    if (null == imageView) {
        return
    }

    for (resource in displayInfo.resources.orEmpty()) {
        val done = displayImage(resource, imageView, displayInfo)
        if (done) {
            break
        }
    }
}



/**
 * Returns the first drawable, in list order, that resolves and passes the skin check; a null or
 * empty list gives null.
 */
fun getDrawable(context: Context, displayInfo: DisplayInfo): Drawable? {
    if (displayInfo.resources.isNullOrEmpty()) {
        return null
    }

    for (resource in displayInfo.resources.orEmpty()) {
        val drawable = getDrawable(context, resource, displayInfo)
        if (null != drawable) {
            return drawable
        }
    }

    return null
}


/**
 * Iconic drawables must also pass skinIconfontLegal, while other drawables are accepted as they
 * are.
 */
private fun getDrawable(context: Context, resource: String, displayInfo: DisplayInfo): Drawable? {
    val drawable = doGetDrawable(resource, context, displayInfo)
    if (null != drawable) {
        val isLegalDrawable =
                if (drawable is IconicsDrawable) drawable.skinIconfontLegal()
                else true

        if (isLegalDrawable) {
            return drawable
        }
    }
    return null
}


private fun getIconicDrawable(context: Context, resourceData: String, displayInfo: DisplayInfo): IconicsDrawable? {
    var iconicsDrawable: IconicsDrawable? = null

    // A size is applied only when positive; the default -1 or 0 calls the lookup without a size.
    if (0f < displayInfo.sizePx) {
        iconicsDrawable = SkinThemeResource.getIconfontDrawableBySizePx(context, resourceData, displayInfo.sizePx.toInt())

    } else {
        iconicsDrawable = SkinThemeResource.getIconfontDrawable(context, resourceData)

    }

    if (null == iconicsDrawable) {
       return null
    }

    // Each setting applies only when it is non-null. A tint int overrides a tint resource because
    // it is applied later, and the same holds for the background colors.
    displayInfo.tintColorRes?.apply {
        iconicsDrawable.setColorInt(SkinThemeResource.getColor(context, this))
    }


    displayInfo.tintColorInt?.apply {
        iconicsDrawable.setColorInt(this)
    }

    displayInfo.iconfontBgColorRes?.apply {
        iconicsDrawable.setBackgroundColorInt(SkinThemeResource.getColor(context, this))
    }

    displayInfo.iconfontBgColorInt?.apply {
        iconicsDrawable.setBackgroundColorInt(this)
    }

    displayInfo.iconfontPaddingPx?.apply {
        iconicsDrawable.setPaddingPx(this)
    }

    displayInfo.iconfontCornerRadius?.apply {
        iconicsDrawable.setRoundedCornersPx(this.toFloat())
    }

    displayInfo.iconOffsetXPx?.apply {
        iconicsDrawable.setIconOffsetXPx(this)
    }

    displayInfo.iconOffsetYPx?.apply {
        iconicsDrawable.setIconOffsetYPx(this)
    }

    return iconicsDrawable
}


/**
 * Sets square bounds from sizePx only when it is positive, then tints, with tintColorInt
 * overriding tintColorRes. The same drawable instance is returned.
 */
fun Drawable.cookDrawable(context: Context, displayInfo: DisplayInfo): Drawable {
    if (0f < displayInfo.sizePx) {
        this.setBounds(0, 0, displayInfo.sizePx.toInt(), displayInfo.sizePx.toInt())
    }

    displayInfo.tintColorRes?.apply {
        this@cookDrawable.setTint(SkinThemeResource.getColor(context, this))
    }

    displayInfo.tintColorInt?.apply {
        this@cookDrawable.setTint(this)
    }


    return this
}


/**
 * Treats -1, the parameter default, and 0, never a valid resource id, as unset.
 */
private fun isLegal(@StringRes res: Int) = -1 != res && 0 != res
