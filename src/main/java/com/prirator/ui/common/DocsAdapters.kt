/*
 * Binds the docs centre's lists and tabs: folder rows as a CommonDocItemView built in code,
 * version rows from a layout, and the pager's fragments with their titles. The folder adapter
 * holds the select state itself, so screens change selectedItems and selectMode and then redraw
 * the rows.
 */
package com.prirator.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.prirator.R
import com.prirator.api.request.DocItemParams
import com.prirator.model.DocEditHistory
import com.prirator.model.DocShower
import com.prirator.ui.inter.IDocHistoryItemListener
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.ui.protal.component.CommonDocItemView
import com.prirator.utli.getDocCreateDateViewTime
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

/** A folder's rows (CommonDocItemView), with the ids picked in select or send mode. */
class CommonDocsAdapter(data: MutableList<DocShower>?, private val listener: IDocItemFunctionListener?, private val docItemParams: DocItemParams) :
    BaseQuickAdapter<DocShower, BaseViewHolder>(data) {

    /**
     * Ids of the picked rows, matched against DocShower.id when each row binds.
     */
    val selectedItems = ArrayList<String>()
    /**
     * Read only in convert, so a change shows only after the rows are bound again (e.g. through
     * notifyDataSetChanged).
     */
    var selectMode = false

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(CommonDocItemView(parent.context, listener, docItemParams).apply {
            // The row is not inflated into a parent, so its layout params are set here to fill the
            // list's width.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun convert(helper: BaseViewHolder, item: DocShower) {
        (helper.itemView as CommonDocItemView).setDocData(item, selectMode, selectedItems.contains(item.id))
    }

    /** The footer that asks for the next page (the adapter's own load-more row). */
    fun setLoadMoreView(loadMoreView: Any) {
    }

    /**
     * Turns on the adapter's load-more footer.
     */
    fun loadMoreShow() = setEnableLoadMore(true)
}

/** A file's versions: who saved each, when, its size; its "more" offers preview and set-as-latest. */
class DocEditHistoryAdapter(private val listener: IDocHistoryItemListener) : BaseQuickAdapter<DocEditHistory, BaseViewHolder>(null) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_doc_edit_history, parent, false))

    override fun convert(helper: BaseViewHolder, item: DocEditHistory) {
        // The position passed on is the first index of an equal item in the data, or -1 if there
        // is none.
        val pos = mData.indexOf(item)
        helper.itemView.findViewById<TextView>(R.id.tv_history_editor).text = item.editor.name
        // Shows the modify time as yyyy-MM-dd HH:mm, a middle dot, then the size in readable
        // units.
        helper.itemView.findViewById<TextView>(R.id.tv_history_desc).text =
            getDocCreateDateViewTime(item.modifyTime, "yyyy-MM-dd HH:mm") + " · " + FileUtil.formatFromSize(item.size)
        helper.itemView.findViewById<View>(R.id.iv_history_more).setOnClickListener { listener.onDocItemMoreClick(item, pos) }
    }
}

/** The docs centre's tabs: a fragment and a title each; a tab's view holds its title (tv_custom). */
class DocsFragmentPagerAdapter(fm: FragmentManager, private val titles: List<String>, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]

    /**
     * When there are fewer titles than fragments, a tab without a title shows empty text.
     */
    override fun getPageTitle(position: Int): CharSequence = titles.getOrElse(position) { "" }

    /**
     * Inflated without a parent, so the root's layout params from the file are dropped and the tab
     * layout supplies its own.
     */
    fun getTabView(context: Context, position: Int): View =
        LayoutInflater.from(context).inflate(R.layout.item_docs_tab, null).apply {
            findViewById<TextView>(R.id.tv_custom).text = getPageTitle(position)
        }
}
