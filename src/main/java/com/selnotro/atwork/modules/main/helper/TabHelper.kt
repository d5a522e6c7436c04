package com.selnotro.atwork.modules.main.helper

import android.content.Context
import android.widget.ImageView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.setColorInt
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.modules.main.model.MainTabFilterResult
import com.w6s.ctxApp
import com.selnotro.atwork.infrastructure.R as InfrastructureR

/** Names and icons of the main tabs. */
object TabHelper {

    private const val LOCAL = "local://"
    private const val ICONFONT = "icf://"

    fun decorateTab(view: ItemHomeTabView, tab: BeeWorksTab) {
        view.tab = tab
    }

    /** The name of the tab with this id as the tab bar shows it; the built-in name when the tab is not there. */
    @JvmStatic
    fun getTabName(tabId: String): String {
        val tab = MainTabFilterResult.tabIdTabMap[tabId]
        return if (tab != null) getTabDisplayName(ctxApp, tab) else getDefaultTabName(ctxApp, tabId)
    }

    /** The tab's name in the app's language: "local://x" is the string x, an empty name the built-in one. */
    fun getTabDisplayName(context: Context, tab: BeeWorksTab): String {
        val name = tab.getNameI18n(context).orEmpty()
        if (name.startsWith(LOCAL)) {
            val res = context.resources.getIdentifier(name.removePrefix(LOCAL), "string", context.packageName)
            return if (res == 0) "" else context.getString(res)
        }
        return name.ifEmpty { getDefaultTabName(context, tab.tabId) }
    }

    private fun getDefaultTabName(context: Context, tabId: String?): String = when (tabId?.lowercase()) {
        "message", "im" -> context.getString(InfrastructureR.string.item_chat)
        "contact", "contacttree" -> context.getString(InfrastructureR.string.item_contact)
        "app" -> context.getString(InfrastructureR.string.item_app)
        "me" -> context.getString(InfrastructureR.string.item_about_me)
        "workbench" -> MainTabFilterResult.getDomainWorkBenchName()
        else -> ""
    }

    /** Shows a tab icon: "icf://" an icon-font glyph, else a drawable or mipmap of that name; nothing when none. */
    fun loadTabIcon(imageView: ImageView, icon: String?, color: Int = imageView.context.getColor(R.color.main_tab_text)) {
        val context = imageView.context
        if (icon.isNullOrEmpty()) {
            imageView.setImageDrawable(null)
            return
        }
        if (icon.startsWith(ICONFONT)) {
            imageView.setImageDrawable(IconicsDrawable(context, icon.removePrefix(ICONFONT)).apply { setColorInt(color) })
            return
        }
        val res = context.resources.getIdentifier(icon, "drawable", context.packageName)
            .takeIf { it != 0 } ?: context.resources.getIdentifier(icon, "mipmap", context.packageName)
        if (res == 0) imageView.setImageDrawable(null) else imageView.setImageResource(res)
    }
}
