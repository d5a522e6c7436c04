package com.selnotro.atwork.modules.conversationTab.adapter

import android.widget.ImageView

import com.selnotro.atwork.modules.chat.data.SearchMessageItemData

/** The buttons of a row of the files tab: locate the message in the chat, and its more menu. */
interface ChildFuncListener {
    fun posMessage(searchItemData: SearchMessageItemData)

    fun itemMore(view: ImageView, searchItemData: SearchMessageItemData)
}
