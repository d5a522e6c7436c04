package com.selnotro.atwork.modules.main.model

import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab

/** A row of the tab-order list: a section title, or a tab (tabDisplay: it shows in the tab bar). */
data class TabsSortTabItem(
    val title: String? = null,
    val tab: BeeWorksTab? = null,
    val tabDisplay: Boolean = false,
)
