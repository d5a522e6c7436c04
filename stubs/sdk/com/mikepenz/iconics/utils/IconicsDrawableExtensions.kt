// Stand-in for Iconics (com.mikepenz.iconics): the Kotlin setters the app calls on an IconicsDrawable.
package com.mikepenz.iconics.utils

import androidx.annotation.ColorInt
import com.mikepenz.iconics.IconicsDrawable

fun IconicsDrawable.setColorInt(@ColorInt colorInt: Int): IconicsDrawable = apply { setIconColor(colorInt) }

fun IconicsDrawable.setBackgroundColorInt(@ColorInt colorInt: Int): IconicsDrawable = apply { setIconBackgroundColor(colorInt) }

fun IconicsDrawable.setRoundedCornersPx(radiusPx: Float): IconicsDrawable = apply { setCornerRadiusPx(radiusPx) }
