package com.selnotro.atwork.infrastructure.utils

import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.commonDisplayTitle
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.w6s.model.bing.BingMember

/** Turns picked contacts into the forms requests and mentions carry. */
object ContactHelper {

    @JvmStatic
    fun toUserHandleInfo(item: ShowListItem): UserHandleInfo =
        UserHandleInfo(item.id ?: "", item.domainId ?: "", item.commonDisplayTitle)

    /** The picked contacts as a bing's receivers. */
    @JvmStatic
    fun transferBingMemberList(items: List<ShowListItem>): ArrayList<BingMember> =
        items.mapTo(ArrayList()) { BingMember(it.id ?: "", it.domainId ?: "", it.commonDisplayTitle, it.avatar ?: "") }
}
