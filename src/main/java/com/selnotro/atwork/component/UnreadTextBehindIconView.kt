/*
 * Builds a row in code: a 20 dp square icon, the unread mark, then the title. The mark stays
 * hidden until setUnread(true). isUnread reads the state back from the mark's visibility rather
 * than from a separate flag.
 */
package com.selnotro.atwork.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R

/** An entry's icon with its title, and a red unread mark behind the icon when something is new. */
class UnreadTextBehindIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val iconView = ImageView(context)
    val titleView = TextView(context)
    val unreadView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 20 dp in pixels, for example 60 px at density 3; the title's left padding is a quarter
        // of this.
        val size = (20 * resources.displayMetrics.density).toInt()
        addView(iconView, LayoutParams(size, size))
        // Sits between the icon and the title, so showing it pushes the title to the right.
        addView(unreadView)
        addView(titleView)
        unreadView.setTextColor(context.getColor(R.color.fab_unread))
        unreadView.text = "●"
        unreadView.visibility = GONE
        titleView.setPadding(size / 4, 0, 0, 0)
    }

    fun setUnread(unread: Boolean) {
        unreadView.visibility = if (unread) VISIBLE else GONE
    }

    fun isUnread(): Boolean = unreadView.visibility == VISIBLE
}
