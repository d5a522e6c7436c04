/*
 * Shows the items selected so far as a strip of text cells, one per ShowListItem, each holding the
 * item's title. Cells are plain TextViews sized to their text, filling the strip's height, with
 * 8dp side padding.
 */
package com.velbevan.workplus.module.contact.component

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

/** The names selected so far, in a row at the tree's foot. */
class SelectedContactAdapter(private val activity: Activity, data: List<ShowListItem>) :
    BaseQuickAdapter<ShowListItem, BaseViewHolder>(data) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // 8dp in pixels, e.g. 24 px at density 3.0.
        val padding = (8 * activity.resources.displayMetrics.density).toInt()
        return BaseViewHolder(TextView(activity).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPadding(padding, 0, padding, 0)
        })
    }

    /**
     * The holder's view is the TextView built in onCreateDefViewHolder, so the cast holds.
     */
    override fun convert(helper: BaseViewHolder, item: ShowListItem) {
        (helper.itemView as TextView).text = item.title
    }
}
