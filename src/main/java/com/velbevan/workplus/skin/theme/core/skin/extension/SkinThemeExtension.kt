package com.velbevan.workplus.skin.theme.core.skin.extension

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import com.mikepenz.iconics.IconicsDrawable
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource

/**
 * Gives the text the app's typeface again, keeping its style (bold, italic); a password input
 * type, for one, switches an input to monospace.
 */
fun TextView.setAppTypeFace() {
    setTypeface(Typeface.DEFAULT, typeface?.style ?: Typeface.NORMAL)
}

/** Whether the skin can show this icon: it must name one. */
fun IconicsDrawable.skinIconfontLegal(): Boolean = !icon.isNullOrBlank()

/** The skin's value of this colour resource. */
fun Int.toSkinColor(context: Context): Int = SkinThemeResource.getColor(context, this)

/** The skin's value of this colour resource as the text colour. */
fun TextView.setSkinTextColor(colorRes: Int) = setTextColor(colorRes.toSkinColor(context))

@JvmName("toSkinColorOf")
fun toSkinColor(colorRes: Int, context: Context): Int = colorRes.toSkinColor(context)

fun toSkinDrawable(drawableRes: Int, context: Context): android.graphics.drawable.Drawable? = SkinThemeResource.getDrawable(context, drawableRes)
