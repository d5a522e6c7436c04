package com.selnotro.atwork.component

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.modules.main.data.CustomNoticeManager
import com.selnotro.atwork.modules.main.helper.TabHelper

/** A tab of the main screen's tab bar: its icon (selected or not), its name and its notice count. */
class ItemHomeTabView(context: Context) : LinearLayout(context) {

    var index = 0

    var tab: BeeWorksTab? = null

    private val icon: ImageView
    private val title: TextView
    private val noticeNum: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.item_home_tab, this, true)
        icon = findViewById(R.id.item_home_tab_icon)
        title = findViewById(R.id.item_home_tab_title)
        noticeNum = findViewById(R.id.item_notice_num)
    }

    /** Shows the tab as it is now: selected or not, and its notice. */
    fun refreshUI() {
        val tab = tab ?: return
        title.text = TabHelper.getTabDisplayName(context, tab)
        val color = context.getColor(if (isSelected) R.color.main_tab_text_selected else R.color.main_tab_text)
        title.setTextColor(color)
        TabHelper.loadTabIcon(icon, if (isSelected) tab.iconSelected else tab.iconUnSelected, color)
        val notice = CustomNoticeManager.getTabNotice(tab.tabId)
        noticeNum.visibility = if (notice > 0) View.VISIBLE else View.GONE
        noticeNum.text = if (notice > 99) "99+" else notice.toString()
    }
}
