package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.commonDisplayTitle
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.w6s.model.bing.BingMember

/** Contact helpers: the contacts' view mode, and picked contacts in the forms requests and mentions carry. */
object ContactHelper {

    /** 1: the organisation tree view of the contacts; anything else: the classic list. */
    const val KEY_CONTACT_VIEW_MODE = "KEY_CONTACT_VIEW_MODE"

    /** The contacts' view mode the user chose (the tree view, 1, until a choice is made). */
    @JvmStatic
    fun getContactViewMode(context: Context): Int =
        PreferencesUtils.getInt(context, CommonShareInfo.SP_COMMON, KEY_CONTACT_VIEW_MODE, 1)

    @JvmStatic
    fun toUserHandleInfo(item: ShowListItem): UserHandleInfo =
        UserHandleInfo(item.id ?: "", item.domainId ?: "", item.commonDisplayTitle)

    /** The picked contacts as a bing's receivers. */
    @JvmStatic
    fun transferBingMemberList(items: List<ShowListItem>): ArrayList<BingMember> =
        items.mapTo(ArrayList()) { BingMember(it.id ?: "", it.domainId ?: "", it.commonDisplayTitle, it.avatar ?: "") }
}
