package com.velbevan.workplus.skin.theme.core.skin.resourse

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.mikepenz.iconics.IconicsDrawable
import com.velbevan.workplus.resources.skin.R

/**
 * Colours and icon-font icons of the app's skin. The app ships one skin, whose values are the
 * resources themselves.
 */
object SkinThemeResource {

    @JvmStatic
    fun getColor(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes drawableRes: Int): Drawable? = ContextCompat.getDrawable(context, drawableRes)

    /**
     * The icon named by [iconfont] in the skin's primary text colour, or null for a blank name.
     */
    @JvmStatic
    fun getIconfontDrawable(context: Context, iconfont: String): IconicsDrawable? {
        if (iconfont.isBlank()) {
            return null
        }
        return IconicsDrawable(context, iconfont).apply {
            setIconColor(getColor(context, R.color.skin_primary_text))
        }
    }

    /** As [getIconfontDrawable], [sizePx] wide and high. */
    @JvmStatic
    fun getIconfontDrawableBySizePx(context: Context, iconfont: String, sizePx: Int): IconicsDrawable? =
        getIconfontDrawable(context, iconfont)?.apply { setSizePx(sizePx) }

    fun getIconfontDrawableBySizeDp(context: Context, iconfont: String, sizeDp: Int): IconicsDrawable? =
        getIconfontDrawableBySizePx(context, iconfont, (sizeDp * context.resources.displayMetrics.density).toInt())
}
