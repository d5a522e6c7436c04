package com.selnotro.atwork.modules.bing.fragment

import com.google.android.material.tabs.TabLayout
import com.selnotro.atwork.modules.bing.util.tabSelected
import com.selnotro.atwork.modules.bing.util.tabUnSelect
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView

/** The bing detail's "more" menu: entry 0 edits the bing, entry 1 deletes it. */
internal class BingDetailMorePopItemListener(private val fragment: BingDetailFragmentV2) : W6sPopUpView.PopItemOnClickListener {
    override fun click(title: String, position: Int) {
        when (position) {
            0 -> fragment.editBing()
            1 -> fragment.deleteBing()
        }
    }
}

/** The reply tabs: the selected one styled as such. */
internal class BingDetailTabSelectedListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) = tab.tabSelected()
    override fun onTabUnselected(tab: TabLayout.Tab) = tab.tabUnSelect()
    override fun onTabReselected(tab: TabLayout.Tab) {}
}
