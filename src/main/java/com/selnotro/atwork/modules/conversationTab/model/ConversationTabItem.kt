package com.selnotro.atwork.modules.conversationTab.model

import com.prirator.model.DocShower
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.app.Widget

/** A row of the new-tab picker: a section title, an app (its entries and widgets) or a doc. */
enum class ConversationTabItemType { TITLE, APP, DOC }

class ConversationTabItem(val app: CustomApp?, val doc: DocShower?, val title: String?, val type: ConversationTabItemType)

/** One pickable entry of an app: a bundle (isBundle) or a widget. */
class ConversationTabBundleOrWidget(val appBundle: AppBundles?, val widget: Widget?, val isBundle: Boolean)

/** An app of the picker: its title, avatar and the entries still free to add (bundles first, then widgets); currentSelectAppItem is the one picked. */
class CustomApp(
    val title: String,
    val avatar: String,
    val appBundleOrWidgetList: List<ConversationTabBundleOrWidget>,
    val bundles: List<AppBundles>,
    val widgets: List<Widget>,
) {
    var currentSelectAppItem: ConversationTabBundleOrWidget? = null
}
