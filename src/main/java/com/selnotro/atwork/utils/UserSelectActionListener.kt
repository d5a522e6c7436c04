/*
 * Opens the user-selection screen once a user query succeeds, seeded with the caller's contacts
 * and capped at maxSelect. It sends network failures to the shared error handler. The listener
 * holds the contacts, limit, activity and helper that it was built with, and it uses them only
 * inside these two callbacks.
 */
package com.selnotro.atwork.utils

import android.app.Activity
import android.content.Intent

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction

import java.util.ArrayList

class UserSelectActionListener(private val selectedContacts: ArrayList<ShowListItem>,
                               private val maxSelect: Int,
                               private val activity: Activity,
                               private val helper: WorkplusApiHelper) : UserAsyncNetService.OnQueryUserListener {
    /**
     * loginUser is never read. A successful query only acts as the trigger for building the
     * selection request and launching the screen.
     */
    override fun onSuccess(loginUser: User) {
        val action = UserSelectControlAction().also {
            it.suggestiveHideMe = true
            it.selectMode = UserSelectActivity.SelectMode.SELECT
            it.selectAction = UserSelectActivity.SelectAction.ZOOM_MEETING
        }
        // Resets the static SelectedContactList before launch, so the new screen starts from just
        // the contacts passed in and not from a leftover selection.
        SelectedContactList.clear()
        action.selectedContacts = selectedContacts
        action.needSetNotAllowList = false
        action.suggestiveHideMe = true
        action.selectCanNoOne = true
        // Caps how many users the screen lets the user pick. The value comes unchanged from the
        // constructor.
        action.max = maxSelect
        val intent: Intent = UserSelectActivity.getIntent(activity, action)
        activity.startActivity(intent)
        // Must come right after startActivity so that Android applies this slide animation to the
        // transition just started.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    override fun networkFail(reason: NetWorkFailReason) {
        val listener = helper.mListener
        // The failure reason goes only to ErrorHandleUtil, and no selection screen is opened.
        ErrorHandleUtil.handleError(reason)
    }
}
