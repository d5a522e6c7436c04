package com.selnotro.atwork.modules.app.manager

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.app.Widget
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.main.manager.MainWidgetManager
import java.util.concurrent.CopyOnWriteArrayList

/** The widgets the user's apps offer, by the place of the client they belong to. */
object AppExtensionManager {

    const val WIDGET_HOME_MENU = MainWidgetManager.ENTRY_KEY

    /** The widgets of the user's apps, kept as the apps are loaded. */
    @JvmStatic
    val widgets: MutableList<Widget> = CopyOnWriteArrayList()

    @JvmStatic
    fun getWidgetByType(type: String): List<Widget>? = widgets.filter { it.type == type }.takeIf { it.isNotEmpty() }

    /** Opens the widget's page. */
    @JvmStatic
    fun handleWidgetItemClick(activity: Activity, widget: Widget?) {
        val url = widget?.url ?: return
        activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.newAction().setUrl(url).setTitle(widget.i18nTitle)))
    }
}
