package com.velbevan.workplus.ui.component.popUpView

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.velbevan.workplus.ui.component.R

/**
 * A drop-down menu of rows (icon, title) under an anchor view. A tap on a row reports its title
 * and the position it was added with, then closes the menu.
 */
class W6sPopUpView(private val context: Context) : PopupWindow(context) {

    interface PopItemOnClickListener {
        fun click(title: String, position: Int)
    }

    private val container: LinearLayout
    private var popItemOnClickListener: PopItemOnClickListener? = null

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.w6s_popview, null)
        container = root.findViewById(R.id.pop_view_container)
        contentView = root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Adds a row; [showDot] marks it with a notice dot, and [loadIcon] fills in its icon view.
     */
    fun addPopItem(title: String, position: Int, showDot: Boolean, loadIcon: (ImageView) -> Unit) {
        val item = LayoutInflater.from(context).inflate(R.layout.w6s_popview_item, container, false)
        item.findViewById<TextView>(R.id.pop_view_title).text = title
        item.findViewById<View>(R.id.v_notice_dot).visibility = if (showDot) View.VISIBLE else View.GONE
        loadIcon(item.findViewById(R.id.pop_view_icon))
        item.setOnClickListener {
            popItemOnClickListener?.click(title, position)
            dismiss()
        }
        container.addView(item)
    }

    /** A row titled by a string resource, its icon a resource (-1: none); a [dotCount] above 0 marks it too. */
    fun addPopItem(iconRes: Int, titleRes: Int, position: Int, showDot: Boolean = false, dotCount: Int = 0) =
        addPopItem(context.getString(titleRes), position, showDot || dotCount > 0) { if (iconRes != -1) it.setImageResource(iconRes) }

    fun setPopItemOnClickListener(listener: PopItemOnClickListener) {
        popItemOnClickListener = listener
    }

    val resources: android.content.res.Resources get() = context.resources

    fun pop(anchor: View) = popBelow(anchor)

    /** Shows the menu under [anchor], its end edge lined up with the anchor's. */
    fun popBelow(anchor: View) {
        showAsDropDown(anchor, 0, 0, Gravity.END)
    }
}
