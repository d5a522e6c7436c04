/*
 * A SmartRefreshLayout header built in code, with a small spinner beside a line of text centred in
 * a horizontal row. The refresh layout reports each state change to onStateChanged, which shows
 * the spinner only while refreshing and picks the text for the new state. The constructor calls it
 * once with None, so the header starts with the pull prompt and no spinner.
 */
package com.velbevan.workplus.ui.component.pullToRefresh.smartRefreshLayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.velbevan.workplus.ui.component.R

/** The app's pull-to-refresh header: a spinner while refreshing and a line saying what to do. */
class CustomHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), RefreshHeader {

    private val progress = ProgressBar(context)
    private val label = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // This is 20dp in pixels, e.g. 20 × density 2.0 = 40 px. The spinner is that square, with
        // half of it (20 px) as the gap before the text.
        val size = (20 * resources.displayMetrics.density).toInt()
        addView(progress, LayoutParams(size, size).apply { marginEnd = size / 2 })
        addView(label)
        label.setTextColor(context.getColor(R.color.skin_secondary_text))
        onStateChanged(null, RefreshState.None, RefreshState.None)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout?, oldState: RefreshState, newState: RefreshState) {
        progress.visibility = if (newState == RefreshState.Refreshing) View.VISIBLE else View.GONE
        label.setText(
            when (newState) {
                RefreshState.ReleaseToRefresh -> R.string.release_pull_to_refresh
                RefreshState.Refreshing -> R.string.handling_pull_to_refresh
                RefreshState.RefreshFinish -> R.string.finished_pull_to_refresh
                else -> R.string.start_pull_to_refresh
            }
        )
    }
}
