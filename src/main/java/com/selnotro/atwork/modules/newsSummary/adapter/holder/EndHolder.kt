/*
 * Footer holder whose loading flag decides what it shows: while loading, a spinner and the
 * loading-more text; otherwise the spinner is gone and the no-more-data text shows. showLoading
 * stores the flag and redraws at once.
 */
package com.selnotro.atwork.modules.newsSummary.adapter.holder

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R

/** A list's footer: "loading" with a spinner while more rows come, else "no more". */
class EndHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val progress: ProgressBar = itemView.findViewById(R.id.pb_load_more)
    private val text: TextView = itemView.findViewById(R.id.tv_load_more)
    /**
     * Starts false, so a footer bound before showLoading is ever called reads no more data.
     */
    private var loading = false

    fun bindHolder() {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        text.setText(if (loading) R.string.loading_more else R.string.no_more_data)
    }

    fun showLoading(isShow: Boolean) {
        loading = isShow
        bindHolder()
    }
}
