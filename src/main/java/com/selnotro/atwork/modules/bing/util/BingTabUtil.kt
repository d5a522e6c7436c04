@file:JvmName("BingTabUtil")

package com.selnotro.atwork.modules.bing.util

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.selnotro.atwork.R

/** Shows a tab (with the bing_tab_title view) as selected: the accent colour, bold. */
fun TabLayout.Tab.tabSelected() = style(R.color.skin_secondary, Typeface.BOLD)

/** Shows a tab (with the bing_tab_title view) as not selected. */
fun TabLayout.Tab.tabUnSelect() = style(R.color.skin_primary_text, Typeface.NORMAL)

@JvmName("tabSelectedOf")
fun tabSelected(tab: TabLayout.Tab) = tab.tabSelected()

@JvmName("tabUnSelectOf")
fun tabUnSelect(tab: TabLayout.Tab) = tab.tabUnSelect()

private fun TabLayout.Tab.style(colorRes: Int, typeface: Int) {
    val title = customView?.findViewById<TextView>(R.id.tvBingTabTitle) ?: return
    title.setTextColor(ContextCompat.getColor(title.context, colorRes))
    title.setTypeface(null, typeface)
}
