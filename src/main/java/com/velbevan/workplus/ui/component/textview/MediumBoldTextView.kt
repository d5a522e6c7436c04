package com.velbevan.workplus.ui.component.textview

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Text between regular and bold: the glyphs are drawn with a thin outline. */
class MediumBoldTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeWidth = STROKE_WIDTH
    }

    private companion object {
        const val STROKE_WIDTH = 0.8f
    }
}
