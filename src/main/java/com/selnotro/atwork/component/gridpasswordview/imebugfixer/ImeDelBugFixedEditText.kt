package com.selnotro.atwork.component.gridpasswordview.imebugfixer

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.widget.AppCompatEditText

/**
 * An input that reports the delete key to a listener first, whether it comes as a key event or, as
 * some keyboards send it, as a deletion through the input connection; the listener may consume it.
 */
class ImeDelBugFixedEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    interface OnDelKeyEventListener {
        fun onDeleteClick(): Boolean
    }

    private var delKeyEventListener: OnDelKeyEventListener? = null

    fun setDelKeyEventListener(listener: OnDelKeyEventListener?) {
        delKeyEventListener = listener
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL && delKeyEventListener?.onDeleteClick() == true) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(outAttrs) ?: return null
        return object : InputConnectionWrapper(connection, true) {
            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                if (beforeLength == 1 && afterLength == 0 && delKeyEventListener?.onDeleteClick() == true) {
                    return true
                }
                return super.deleteSurroundingText(beforeLength, afterLength)
            }
        }
    }
}
