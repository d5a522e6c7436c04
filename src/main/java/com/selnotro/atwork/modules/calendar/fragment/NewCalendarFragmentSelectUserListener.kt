/*
 * Once the login user query succeeds, opens the contact picker for sharing a calendar, preselected
 * with the fragment's current share contacts. The returned user is not read. A network failure
 * goes to the shared error handler.
 */
package com.selnotro.atwork.modules.calendar.fragment

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.utils.ErrorHandleUtil

class NewCalendarFragmentSelectUserListener(private val calendarFragment: NewCalendarFragment) : UserAsyncNetService.OnQueryUserListener {

    override fun onSuccess(loginUser: User) {
        val action = UserSelectControlAction()
        action.selectMode = UserSelectActivity.SelectMode.SELECT
        action.selectAction = UserSelectActivity.SelectAction.CALENDAR
        // The global selection is emptied first, so the picker starts only from the fragment's own
        // list.
        SelectedContactList.clear()
        action.selectedContacts = calendarFragment.mContactSelectedList
        action.needSetNotAllowList = false
        action.selectCanNoOne = true
        action.setSuggestiveHideMe(true)
        val intent = UserSelectActivity.getIntent(calendarFragment.activity, action)
        // The picked contacts come back through the fragment's onActivityResult under the
        // SELECT_SHARE request code.
        calendarFragment.startActivityForResult(intent, calendarFragment.SELECT_SHARE)
        // activity!! throws if the fragment has been detached by the time the query answers.
        calendarFragment.activity!!.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    override fun networkFail(reason: NetWorkFailReason) {
        ErrorHandleUtil.handleError(reason)
    }
}
