/*
 * Starts the same contact picker as the calendar listener, but the hide-me hint depends on which
 * schedule is shown. The result returns under DATA_REQUEST_SELECT_CONTACTS. Network failures go to
 * the shared error handler.
 */
package com.selnotro.atwork.modules.calendar.fragment

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.utils.ErrorHandleUtil

/**
 * 查询到登录用户后打开日程共享联系人选择页面
 */
class NewSchedulesFragmentSelectUserListener(private val schedulesFragment: NewSchedulesFragment) : UserAsyncNetService.OnQueryUserListener {

    override fun onSuccess(loginUser: User) {
        val action = UserSelectControlAction()
        // The hint is on when no schedule is shown or the login user owns it. For example, viewing
        // another user's schedule turns it off. context!! throws if the fragment is detached.
        action.setSuggestiveHideMe(schedulesFragment.showCalendarDetailData == null || schedulesFragment.showCalendarDetailData!!.owner.userId == LoginUserInfo.getInstance().getLoginUserId(schedulesFragment.context!!))
        action.selectMode = UserSelectActivity.SelectMode.SELECT
        action.selectAction = UserSelectActivity.SelectAction.CALENDAR
        // The global selection is emptied first, so the picker starts only from the fragment's
        // mContactSelectedList.
        SelectedContactList.clear()
        action.selectedContacts = schedulesFragment.mContactSelectedList
        action.needSetNotAllowList = false
        action.selectCanNoOne = true
        val intent = UserSelectActivity.getIntent(schedulesFragment.activity, action)
        schedulesFragment.startActivityForResult(intent, schedulesFragment.DATA_REQUEST_SELECT_CONTACTS)
        // activity!! throws if the fragment is detached when the query answers, after the picker
        // has already been started.
        schedulesFragment.activity!!.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)

    }

    override fun networkFail(reason: NetWorkFailReason) {
        ErrorHandleUtil.handleError(reason)
    }
}
