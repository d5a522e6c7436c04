/*
 * Shows category names as padded TextViews built in code; the one equal to the current tag is
 * drawn bold in skin_secondary, the rest normal in skin_primary_text.
 */
package com.selnotro.atwork.modules.app.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

/** The app store's categories, one cell each; the current one is bold in the accent colour. */
class AppCategoryAdapter(private val context: Context, categories: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(categories) {

    private var currentTag = ""

    /**
     * Only stores the tag; cells restyle when convert runs again, so the caller must rebind or
     * notify the adapter afterwards.
     */
    fun updateCurrentTag(tag: String) {
        currentTag = tag
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(TextView(context).apply { setPadding(24, 24, 24, 24); textSize = 14f })

    override fun convert(helper: BaseViewHolder, item: String) {
        (helper.itemView as TextView).apply {
            text = item
            // Plain string equality, so every cell whose name equals the tag is highlighted.
            val current = item == currentTag
            setTypeface(null, if (current) Typeface.BOLD else Typeface.NORMAL)
            setTextColor(context.getColor(if (current) R.color.skin_secondary else R.color.skin_primary_text))
        }
    }
}
