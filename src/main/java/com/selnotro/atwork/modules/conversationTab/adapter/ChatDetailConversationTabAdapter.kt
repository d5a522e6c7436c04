/*
 * Shows conversation tabs on a chat detail screen, building each row's item view in code and
 * adding drag support through the library's draggable module. Each holder wraps one
 * ChatDetailConversationTabItemView. convert passes that view the tab and the adapter-wide
 * burn-mode flag, so the flag reaches a view only when its row is bound.
 */
package com.selnotro.atwork.modules.conversationTab.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.modules.chat.component.ChatDetailConversationTabItemView

class ChatDetailConversationTabAdapter(tabList: List<Tab>) : BaseQuickAdapter<Tab, ChatDetailConversationTabAdapter.ChatDetailConversationTabViewHolder>(-1, tabList as MutableList<Tab>) , DraggableModule {

    /**
     * Every row reads this one flag. setBurnMode changes it without refreshing anything, so rows
     * already on screen keep the old mode until they are bound again.
     */
    private var isBurnMode = false

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ChatDetailConversationTabViewHolder {
        val view = ChatDetailConversationTabItemView(context)
        return ChatDetailConversationTabViewHolder(view)
    }

    override fun convert(chatDetailConversationTabViewHolder: ChatDetailConversationTabViewHolder, item: Tab) {
        chatDetailConversationTabViewHolder.tabItemView.refreshItem(item, isBurnMode)
    }

    fun setBurnMode(isBurnMode: Boolean) {
        this.isBurnMode = isBurnMode
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    class ChatDetailConversationTabViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val tabItemView: ChatDetailConversationTabItemView = (itemView as ChatDetailConversationTabItemView)

    }
}
