/*
 * Gives the adapter the row's view as one of three custom view kinds, treating
 * SearchResultDateItemView as the fallback.
 */
package com.selnotro.atwork.modules.conversationTab.adapter

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.chat.component.ConversationTabMessageContentItemView
import com.selnotro.atwork.modules.chat.component.SearchResultDateItemView
import com.selnotro.atwork.modules.vipVersion.component.FreeTipView

class MessageItemHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Returns itemView itself. A view of any other class fails the final cast.
     */
    fun getItem(): View {
        return itemView.run {
            when(this) {
                is ConversationTabMessageContentItemView -> this
                is FreeTipView -> this
                else -> itemView as SearchResultDateItemView
            }
        }
    }
}
