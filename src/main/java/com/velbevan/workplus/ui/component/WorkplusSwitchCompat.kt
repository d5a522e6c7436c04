package com.velbevan.workplus.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/** A switch; with setOnClickNotPerformToggle a tap only reports itself and the owner sets the state. */
class WorkplusSwitchCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchCompat(context, attrs) {

    /** Told of a tap (the switch keeps its state); a Java lambda or a Kotlin one. */
    fun interface OnClickNotPerformToggle {
        fun onClick()
    }

    private var onClickNotPerformToggle: OnClickNotPerformToggle? = null

    fun setOnClickNotPerformToggle(listener: OnClickNotPerformToggle) {
        onClickNotPerformToggle = listener
    }

    override fun performClick(): Boolean {
        val listener = onClickNotPerformToggle ?: return super.performClick()
        listener.onClick()
        return true
    }
}
