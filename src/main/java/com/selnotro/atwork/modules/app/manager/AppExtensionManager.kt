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

    /** The widgets an app offers as a tab of a chat (any chat type takes them). */
    @JvmStatic
    fun conversationTabWidget(appId: String, sessionType: com.selnotro.atwork.infrastructure.model.SessionType): List<Widget> =
        widgets.filter { it.appId == appId && it.type == WIDGET_CONVERSATION_TAB }

    const val WIDGET_CONVERSATION_TAB = "conversation_tab"

    /** Opens the widget's page. */
    @JvmStatic
    fun handleWidgetItemClick(activity: Activity, widget: Widget?) {
        val url = widget?.url ?: return
        activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.newAction().setUrl(url).setTitle(widget.i18nTitle)))
    }
}
