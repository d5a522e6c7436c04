/*
 * Fills one row per ChannelListMember in convert: avatar by member id and domain, name, role text
 * and a tick icon; the selectMore flag decides whether the tick shows, and changing it through
 * selectMore() redraws every row.
 */
package com.selnotro.atwork.modules.channel.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.utils.AvatarHelper
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

/** A channel's members, one row each (avatar, name, owner/admin mark); in select mode each row shows whether it is ticked. */
class ChannelMemberListRvAdapter(members: List<ChannelListMember>) :
    BaseQuickAdapter<ChannelListMember, BaseViewHolder>(R.layout.item_channel_member, members) {

    /**
     * Starts false, so no ticks show until selectMore(true).
     */
    private var selectMore = false

    fun selectMore(selectMore: Boolean) {
        this.selectMore = selectMore
        // Without a full redraw, rows already on screen would keep their old tick visibility.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: ChannelListMember) {
        val row = helper.itemView
        AvatarHelper.setUserAvatarById(row.findViewById(R.id.iv_channel_user_avatar), item.memberId.id, item.memberId.domainId, true, true)
        // With an empty name, the member's id is shown.
        row.findViewById<TextView>(R.id.tv_channel_user_name).text = item.name.ifEmpty { item.memberId.id }
        // Role "member" in any case, e.g. "MEMBER", shows blank; any other role shows as given.
        row.findViewById<TextView>(R.id.tv_channel_member_role).text = if (item.role.equals("member", true)) "" else item.role
        row.findViewById<ImageView>(R.id.iv_channel_member_select).apply {
            visibility = if (selectMore) View.VISIBLE else View.GONE
            isSelected = item.select
            // Unticked rows dim to 0.2.
            alpha = if (item.select) 1f else 0.2f
        }
    }
}
