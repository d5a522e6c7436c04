package com.velbevan.workplus.ui.component.recyclerview.layoutManager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A linear layout manager that survives a list changed under it between a change and its notice (the
 * RecyclerView's "Inconsistency detected" IndexOutOfBoundsException): that layout pass is skipped and the
 * next one lays the list out.
 */
class RecyclerViewNoBugLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // the list changed under the layout; the change's notice lays it out again
        }
    }
}
