package com.velbevan.workplus.ui.component.common

interface OnKeyboardStateChangeListener {

    /** The soft keyboard opened (or changed size); [height] is the height it takes, in px. */
    fun onKeyBoardShow(height: Int)

    fun onKeyBoardHide()
}
