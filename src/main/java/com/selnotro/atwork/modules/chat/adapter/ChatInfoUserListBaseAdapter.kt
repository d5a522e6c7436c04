package com.selnotro.atwork.modules.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember
import com.selnotro.atwork.modules.chat.inter.AddOrRemoveListener
import com.selnotro.atwork.utils.AvatarHelper

/**
 * A chat info's members as a grid: one cell each, then the add slot and (when they may be
 * removed) the remove slot. In remove mode a tap on a person hands them to the listener to remove.
 */
open class ChatInfoUserListBaseAdapter(
    private val context: Context?,
    private var canOperationType: CanOperationType,
    private val listener: AddOrRemoveListener,
) : BaseAdapter() {

    private val contacts = ArrayList<ShowListItem>()

    /** The members behind the people shown (role, join time), in the same order. */
    private val members = ArrayList<DiscussionMember>()

    var isRemoveMode = false
        private set

    /** The add slot's position; -1 when there is none. */
    val addPosition: Int
        get() = if (canOperationType == CanOperationType.Noting) -1 else contacts.size

    /** The remove slot's position; -1 when there is none. */
    val removePosition: Int
        get() = if (canOperationType == CanOperationType.CanAddAndRemove) contacts.size + 1 else -1

    fun setUserContactItemList(type: CanOperationType, users: List<ShowListItem>, memberList: List<DiscussionMember>) {
        canOperationType = type
        contacts.clear()
        contacts.addAll(users)
        members.clear()
        members.addAll(memberList)
        notifyDataSetChanged()
    }

    fun updateOperationType(type: CanOperationType) {
        canOperationType = type
        notifyDataSetChanged()
    }

    /** The remove slot was tapped: remove mode on (again: off). */
    fun removeClick() {
        isRemoveMode = !isRemoveMode
        notifyDataSetChanged()
    }

    fun resetRemoveMode() {
        isRemoveMode = false
        notifyDataSetChanged()
    }

    override fun getCount(): Int = contacts.size + when (canOperationType) {
        CanOperationType.OnlyCanAdd -> 1
        CanOperationType.CanAddAndRemove -> 2
        CanOperationType.Noting -> 0
    }

    override fun getItem(position: Int): Any? = contacts.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_channel_user, parent, false)
        val avatar = view.findViewById<ImageView>(R.id.iv_channel_user_avatar)
        val name = view.findViewById<TextView>(R.id.tv_channel_user_name)
        val contact = contacts.getOrNull(position)
        view.setOnClickListener(null)
        view.isClickable = false
        when {
            contact != null -> {
                AvatarHelper.setUserAvatarById(avatar, contact.id, contact.domainId, true, true)
                name.text = contact.title ?: contact.id
                if (isRemoveMode) {
                    view.setOnClickListener { listener.removeUser(contact) }
                }
            }
            position == addPosition -> {
                avatar.setImageResource(R.mipmap.icon_channel_member_add)
                name.text = "+"
            }
            else -> {
                avatar.setImageResource(R.mipmap.icon_channel_member_remove)
                name.text = "-"
            }
        }
        return view
    }
}
