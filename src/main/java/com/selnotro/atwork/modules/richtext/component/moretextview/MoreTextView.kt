package com.selnotro.atwork.modules.richtext.component.moretextview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text (a rich-text message's title) cut to a number of lines, whose taps anywhere on the text
 * go to one listener.
 */
class MoreTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /** Told of a tap on the text. */
    fun interface OnAllSpanClickListener {
        fun onClick(widget: View)
    }

    private var allSpanClickListener: OnAllSpanClickListener? = null

    fun setMaxLine(maxLine: Int) {
        maxLines = maxLine
    }

    fun setOnAllSpanClickListener(listener: OnAllSpanClickListener) {
        allSpanClickListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP && event.eventTime - event.downTime < android.view.ViewConfiguration.getLongPressTimeout()) {
            allSpanClickListener?.onClick(this)
        }
        return handled
    }
}
