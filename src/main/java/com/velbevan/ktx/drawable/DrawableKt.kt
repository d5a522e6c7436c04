/*
 * Drawable helpers: per-corner radii for GradientDrawable, and a resource lookup that returns null
 * instead of throwing.
 */
package com.velbevan.ktx.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.DrawableRes

/**
 * setCornerRadii takes an x,y pair per corner, so each radius is written twice to make circular
 * corners.
 */
fun GradientDrawable.setCornerRadius(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {

    // setCornerRadii 顺序为：左上、右上、右下、左下
    this.setCornerRadii(floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft))
}

/**
 * Any exception, such as a missing resource, is printed and turned into null.
 */
fun Context.getDrawableOrNull(@DrawableRes resId: Int): Drawable? {
    return try {
        getDrawable(resId)
    }catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
