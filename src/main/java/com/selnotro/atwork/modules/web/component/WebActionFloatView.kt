/*
 * A vertical strip of two text buttons, back above close, that reports the tapped one to a single
 * listener set from outside.
 */
package com.selnotro.atwork.modules.web.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

enum class Status { BACK, CLOSE }

/** The floating buttons over a web page (where the user set them): back, and close. */
class WebActionFloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface OnClickEventListener {
        fun onClick(status: Status)
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    private var listener: OnClickEventListener? = null

    init {
        orientation = VERTICAL
        addButton("‹", Status.BACK)
        addButton("×", Status.CLOSE)
    }

    fun setOnClickEventListener(listener: OnClickEventListener) {
        this.listener = listener
    }

    private fun addButton(text: String, status: Status) {
        addView(TextView(context).apply {
            this.text = text
            // The listener is read at tap time, so taps before it is set do nothing.
            setOnClickListener { listener?.onClick(status) }
        })
    }
}
