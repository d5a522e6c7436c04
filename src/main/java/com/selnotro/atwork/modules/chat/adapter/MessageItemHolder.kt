package com.selnotro.atwork.modules.chat.adapter

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

/** A row of the search in a chat's messages: its view is the message row, the day's header or the free tip. */
class MessageItemHolder(itemView: View) : BaseViewHolder(itemView) {

    val item: View
        get() = itemView
}
