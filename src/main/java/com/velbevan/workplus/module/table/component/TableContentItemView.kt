/*
 * Binds one SmartTable into a row inflated from ViewTableContentItemBinding. It shows the icon,
 * name and time, highlights the search words in the name, and forwards a tap on the more button to
 * the listener.
 */
package com.velbevan.workplus.module.table.component

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.module.table.inter.OnTableMoreClickListener
import com.velbevan.workplus.ui.component.R
import com.selnotro.atwork.databinding.ViewTableContentItemBinding
import com.selnotro.atwork.utils.TextViewHelper
import com.w6s.model.table.SmartTable

/**
 * 表格内容页面项视图
 *
 * @property fragment 宿主 Fragment
 * @property listener 表格更多操作点击回调
 */
class TableContentItemView(
    val fragment: Fragment,
    val listener: OnTableMoreClickListener?
) : LinearLayout(fragment.requireContext()) {

    val binding: ViewTableContentItemBinding = inflate(ViewTableContentItemBinding::inflate)

    fun setTable(table: SmartTable?, key: String, type: Int) {
        // A null table leaves every bound view as it was, including any click listener set by an
        // earlier call.
        table ?: return
        // Type 3 takes the form icon; every other type takes the smart table icon.
        val iconId = if (type == 3) com.selnotro.atwork.R.mipmap.icon_table_form_default else R.mipmap.icon_default_smart_table
        binding.ivTableIcon.setImageResource(iconId)
        binding.tvTableName.text = table.showName
        binding.tvUpdateTime.text = table.showTime
        binding.ivItemMore.setOnClickListener {
            listener?.onItemMoreClick(table)
        }
        // Splits on single spaces, so "sales q1" passes "sales" and "q1" as separate words to
        // highlight.
        val keys = key.split(" ")
        TextViewHelper.highlightKey(binding.tvTableName, keys, R.color.skin_secondary)
    }

}
