package com.selnotro.atwork.modules.main.helper.extension

import android.app.Activity
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.workbench.manager.WorkbenchDiscussionUserListener

/** Starts a new discussion: once the logged-in user is known, the user picker opens with them selected. */
fun Activity.handleNewDiscussionChat() {
    ApplicationHelper.getLoginUser(WorkbenchDiscussionUserListener(this))
}
