/*
 * Handles the result of a user query: when the login user comes back, it opens the user selection
 * screen in select mode for a discussion, with that user already in the selected list and the main
 * screen's tag as origin. When the network fails, the reason goes to the shared error handler
 * instead.
 */
package com.selnotro.atwork.modules.workbench.manager

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.utils.ErrorHandleUtil

internal class WorkbenchDiscussionUserListener(private val context: Context) : UserAsyncNetService.OnQueryUserListener {

    override fun onSuccess(loginUser: User) {
        val users = ArrayList<User>()
        users.add(loginUser)


        // The login user is preselected, so the selection screen starts with them already chosen.
        val userSelectControlAction = UserSelectControlAction()

        userSelectControlAction.selectMode = UserSelectActivity.SelectMode.SELECT
        userSelectControlAction.selectAction = UserSelectActivity.SelectAction.DISCUSSION
        userSelectControlAction.selectedContacts = users
        userSelectControlAction.fromTag = MainActivity.TAG

        // The context must be an Activity, because the next step casts it to start the screen for
        // a result with request code 1; the screen receiving that result must use this code.
        val intent: Intent = UserSelectActivity.getIntent(context, userSelectControlAction)
        (context as Activity).startActivityForResult(intent, 1)
        // Called right after the start so the slide transition applies to the screen just
        // launched.
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    override fun networkFail(reason: NetWorkFailReason) {
        ErrorHandleUtil.handleError(reason)
    }
}
