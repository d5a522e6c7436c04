package com.velbevan.workplus.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/** A switch; with setOnClickNotPerformToggle a tap only reports itself and the owner sets the state. */
class WorkplusSwitchCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchCompat(context, attrs) {

    private var onClickNotPerformToggle: Runnable? = null

    /** A Runnable, so that the Java screens' lambdas fit it too. */
    fun setOnClickNotPerformToggle(listener: Runnable) {
        onClickNotPerformToggle = listener
    }

    override fun performClick(): Boolean {
        val listener = onClickNotPerformToggle ?: return super.performClick()
        listener.run()
        return true
    }
}
