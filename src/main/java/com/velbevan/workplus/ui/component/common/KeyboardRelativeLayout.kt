package com.velbevan.workplus.ui.component.common

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A relative layout that tells when the soft keyboard opens or closes, seen as the window resizing
 * it (adjustResize): it is shorter than the tallest it has been by more than [KEYBOARD_MIN_DP].
 */
class KeyboardRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var listener: OnKeyboardStateChangeListener? = null
    private var fullHeight = 0
    private var keyboardShown = false

    fun setOnKeyboardStateListener(listener: OnKeyboardStateChangeListener?) {
        this.listener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw) {
            // a new width (rotation) starts a new measure of the full height
            fullHeight = h
        }
        fullHeight = maxOf(fullHeight, h)
        val keyboardHeight = fullHeight - h
        if (keyboardHeight > KEYBOARD_MIN_DP * resources.displayMetrics.density) {
            keyboardShown = true
            listener?.onKeyBoardShow(keyboardHeight)
        } else if (keyboardShown) {
            keyboardShown = false
            listener?.onKeyBoardHide()
        }
    }

    private companion object {
        const val KEYBOARD_MIN_DP = 100
    }
}
