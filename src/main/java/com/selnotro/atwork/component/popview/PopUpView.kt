/*
 * Collects items, then builds a fresh ListPopupWindow on each pop from the items as they stand at
 * that moment. Each label string is resolved when its item is added. A tap reports that label and
 * its position in the list.
 */
package com.selnotro.atwork.component.popview

import android.content.Context
import android.view.View
import android.widget.ListPopupWindow
import android.widget.SimpleAdapter

/** A small menu popped under a view: each item an icon and a label; a tap tells the label and its index. */
class PopUpView(private val context: Context) {

    fun interface PopItemOnClickListener {
        fun click(label: String, index: Int)
    }

    private val items = ArrayList<Pair<Int, String>>()
    private var listener: PopItemOnClickListener? = null
    private var popup: ListPopupWindow? = null

    fun addPopItem(iconRes: Int, labelRes: Int, index: Int) {
        // index is clamped into 0..size, so an out-of-range index inserts at an end: with 2 items,
        // 5 appends and -1 puts the item first.
        items.add(index.coerceIn(0, items.size), iconRes to context.getString(labelRes))
    }

    fun setPopItemOnClickListener(listener: PopItemOnClickListener) {
        this.listener = listener
    }

    fun pop(anchor: View) {
        val data = items.map { mapOf("icon" to it.first, "label" to it.second) }
        val window = ListPopupWindow(anchor.context)
        window.setAdapter(SimpleAdapter(anchor.context, data, android.R.layout.activity_list_item, arrayOf("icon", "label"), intArrayOf(android.R.id.icon, android.R.id.text1)))
        window.anchorView = anchor
        window.width = (anchor.resources.displayMetrics.density * 160).toInt()
        // position is the item's place in the list at pop time, not necessarily the index it was
        // added with.
        window.setOnItemClickListener { _, _, position, _ -> listener?.click(items[position].second, position) }
        // Only the latest popup is kept, so dismiss closes that one.
        popup = window
        window.show()
    }

    fun dismiss() {
        popup?.dismiss()
    }
}
