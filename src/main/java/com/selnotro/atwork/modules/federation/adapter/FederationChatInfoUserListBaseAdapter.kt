/*
 * Feeds an AdapterView with a federation chat's members, after the leading control cells. The cell
 * count is members plus controlCount, capped at SMALL_MODE_CELLS while small mode is on. getItem
 * shifts positions by controlCount, so control cells map to null. Small mode and remove mode are
 * toggled from outside, and each toggle calls notifyDataSetChanged so the view rebinds.
 */
package com.selnotro.atwork.modules.federation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.chat.adapter.CanOperationType
import com.selnotro.atwork.modules.federation.fragment.FederationChatInfoFragment
import com.selnotro.atwork.utils.AvatarHelper

/**
 * The member grid of a federation chat's info: the add cell (and the remove cell, for the owner) first, then the
 * members; in small mode the cells stop at nine. In remove mode a member's tap asks the listener to remove them.
 */
class FederationChatInfoUserListBaseAdapter(
    private val context: Context?,
    private var operationType: CanOperationType,
    private val listener: FederationChatInfoFragment.AddOrRemoveListener,
) : BaseAdapter() {

    private val members = ArrayList<ShowListItem>()

    private var smallMode = true

    private var removeMode = false

    /**
     * The number of leading control cells for the current operation type: 2 means an add cell then
     * a remove cell, 1 means only the add cell.
     */
    private val controlCount: Int
        get() = when (operationType) {
            CanOperationType.CanAddAndRemove -> 2
            CanOperationType.OnlyCanAdd -> 1
            CanOperationType.Noting -> 0
        }

    /**
     * Replaces the members and the operation type together, because the type decides how far
     * member positions are shifted by the control cells.
     */
    fun setUserContactItemList(type: CanOperationType, list: List<ShowListItem>) {
        operationType = type
        members.clear()
        members.addAll(list)
        notifyDataSetChanged()
    }

    fun smallModel() {
        smallMode = true
        notifyDataSetChanged()
    }

    fun notSmallModel() {
        smallMode = false
        notifyDataSetChanged()
    }

    /** Whether small mode hides some members. */
    fun hasMore(): Boolean = smallMode && members.size + controlCount > SMALL_MODE_CELLS

    fun isRemoveMode(): Boolean = removeMode

    /** The remove cell's tap: remove mode on or off. */
    fun removeClick() {
        removeMode = !removeMode
        notifyDataSetChanged()
    }

    fun resetRemoveMode() {
        removeMode = false
        notifyDataSetChanged()
    }

    /**
     * Example: 12 members with add and remove give 14 cells, cut to 9 in small mode; 5 members
     * with add only give 6.
     */
    override fun getCount(): Int = (members.size + controlCount).let { if (smallMode) minOf(it, SMALL_MODE_CELLS) else it }

    /** A member, or null for a control cell. */
    override fun getItem(position: Int): Any? = members.getOrNull(position - controlCount)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context ?: parent.context).inflate(R.layout.chat_info_user_list, parent, false)
        val avatar = view.findViewById<ImageView>(R.id.iv_avatar)
        val name = view.findViewById<TextView>(R.id.tv_chat_info_user_name)
        val mark = view.findViewById<ImageView>(R.id.iv_add_or_remove)
        // Positions below controlCount give a negative index, so getOrNull returns null and the
        // cell is drawn as a control cell.
        val member = getItem(position) as ShowListItem?
        view.setOnClickListener(null)
        // Together with the listener cleared just above, this drops any click a recycled view kept
        // from its last bind; only remove mode sets one again.
        view.isClickable = false
        if (member == null) {
            avatar.setImageResource(R.drawable.shape_chat_info_add_remove_cell)
            // Position 0 is the add cell and position 1 the remove cell; member cells never come
            // here, since their item is non-null.
            name.text = if (position == 0) "+" else "-"
            mark.visibility = View.GONE
        } else {
            AvatarHelper.setFederationUserAvatarById(avatar, member.id, member.domainId, true, true)
            name.text = member.title
            mark.visibility = if (removeMode) View.VISIBLE else View.GONE
            if (removeMode) {
                // The tap only asks the listener; the member stays in this list until
                // setUserContactItemList supplies a new one.
                view.setOnClickListener { listener.removeUser(member) }
            }
        }
        return view
    }

    companion object {
        const val SMALL_MODE_CELLS = 9
    }
}
