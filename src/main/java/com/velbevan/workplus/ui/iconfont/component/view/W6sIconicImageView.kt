package com.velbevan.workplus.ui.iconfont.component.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view for icon-font icons: ImageDisplayHelper keeps the size of the icon it shows when
 * it shows the next one.
 */
class W6sIconicImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** Tints the icon shown. */
    fun setColor(color: Int) = setColorFilter(color)
}
