/*
 * All row types share one layout: an icon, a name and a container for entry buttons. Each bind
 * clears and refills the container. Entry-button taps on APP rows go to the single listener set
 * through setClickAppBundleOrWidgetListener, with the row's item and the entry's index.
 */
package com.selnotro.atwork.modules.conversationTab.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.conversationTab.model.ConversationTabItem
import com.selnotro.atwork.modules.conversationTab.model.ConversationTabItemType
import com.selnotro.atwork.utils.ImageCacheHelper
import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil

/**
 * The new-tab picker's rows: a section title; an app with a button for each entry or widget still free
 * (a tap picks that one, see ClickAppBundleOrWidgetListener); a doc (the row's tap picks it).
 */
class ConversationTabRvAdapter(items: MutableList<ConversationTabItem>) :
    BaseQuickAdapter<ConversationTabItem, BaseViewHolder>(R.layout.item_conversation_tab_bundle_or_widget, items) {

    interface ClickAppBundleOrWidgetListener {
        /** index: the entry's place in the app's bundles-then-widgets list. */
        fun clickAppBundleOrWidget(rootItem: ConversationTabItem, index: Int)
    }

    /**
     * Null until set; taps before then do nothing.
     */
    private var clickAppBundleOrWidgetListener: ClickAppBundleOrWidgetListener? = null

    fun setClickAppBundleOrWidgetListener(listener: ClickAppBundleOrWidgetListener) {
        clickAppBundleOrWidgetListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: ConversationTabItem) {
        val icon = holder.getView<ImageView>(R.id.iv_icon)
        val name = holder.getView<TextView>(R.id.tv_name)
        val entries = holder.getView<LinearLayout>(R.id.ll_entries)
        // Recycled holders keep the previous row's buttons; without this a re-bound row would show
        // stale or doubled entries.
        entries.removeAllViews()
        // A holder recycled from a title row would otherwise keep its icon hidden.
        icon.visibility = if (item.type == ConversationTabItemType.TITLE) View.GONE else View.VISIBLE
        when (item.type) {
            ConversationTabItemType.TITLE -> name.text = item.title
            ConversationTabItemType.DOC -> {
                // DOC rows must carry a doc; a null one throws here.
                val doc = item.doc!!
                name.text = doc.docDisplayName()
                icon.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(doc.fileExtension(), doc.fileType()))
            }
            ConversationTabItemType.APP -> {
                val app = item.app!!
                name.text = app.title
                ImageCacheHelper.displayImageByMediaId(app.avatar, icon, ImageCacheHelper.getAppImageOptions())
                // Indexes run over bundles first, then widgets. An app with two bundles and one
                // widget gives 0 and 1 to the bundles and 2 to the widget.
                app.appBundleOrWidgetList.forEachIndexed { index, entry ->
                    entries.addView(TextView(context).apply {
                        // isBundle decides which field must be non-null: the bundle's localized
                        // title or the widget's.
                        text = if (entry.isBundle) entry.appBundle!!.getTitleI18n(context) else entry.widget!!.i18nTitle
                        // Raw pixels, not scaled by density.
                        setPadding(24, 12, 24, 12)
                        // The listener is read at tap time, so one set after binding still
                        // receives the tap.
                        setOnClickListener { clickAppBundleOrWidgetListener?.clickAppBundleOrWidget(item, index) }
                    })
                }
            }
        }
    }
}
