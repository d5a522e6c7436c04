package com.selnotro.atwork.utils

import android.view.View
import androidx.core.content.ContextCompat
import com.selnotro.atwork.R

object ViewHelper {

    /** The underline of an input: the primary colour while the input has focus, the divider colour otherwise. */
    @JvmStatic
    fun focusOnLine(lineView: View, focused: Boolean) {
        lineView.setBackgroundColor(ContextCompat.getColor(lineView.context,
            if (focused) R.color.input_line_focused else R.color.input_line_normal))
    }
}
