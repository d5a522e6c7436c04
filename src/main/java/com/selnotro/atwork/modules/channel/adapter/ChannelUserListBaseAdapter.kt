package com.selnotro.atwork.modules.channel.adapter

import android.content.Context
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.channel.ui.fragment.NewChannelFragment
import com.selnotro.atwork.modules.chat.adapter.CanOperationType
import com.selnotro.atwork.modules.chat.adapter.ChatInfoUserListBaseAdapter
import com.selnotro.atwork.modules.chat.inter.AddOrRemoveListener

/**
 * The people of a new channel as a grid: the chat info's grid (one cell each, then the add and
 * remove slots) with no members behind them. After a tap on the remove slot a tap on a person takes them out.
 */
class ChannelUserListBaseAdapter(
    context: Context?,
    canOperationType: CanOperationType,
    listener: NewChannelFragment.AddOrRemoveListener,
) : ChatInfoUserListBaseAdapter(context, canOperationType, object : AddOrRemoveListener {
    override fun add() = Unit
    override fun remove() = Unit
    override fun removeUser(userToRemove: ShowListItem) = listener.removeUser(userToRemove)
}) {

    fun setUserContactItemList(type: CanOperationType, list: List<ShowListItem>) {
        setUserContactItemList(type, list, emptyList())
        resetRemoveMode()
    }
}
