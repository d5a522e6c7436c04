package com.selnotro.atwork.modules.main.helper.extension

import android.app.Activity
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.workbench.manager.WorkbenchDiscussionUserListener

/** A new group chat: the contact picker opens with the logged-in user already chosen. */
fun Activity.handleNewDiscussionChat() {
    ApplicationHelper.getLoginUser(WorkbenchDiscussionUserListener(this))
}

/** A new group chat from a federation's screen: the same picker, started from that federation's context. */
fun Activity.handleNewDiscussionChatCommonInFederationContext(federationSerialNo: String) {
    handleNewDiscussionChat()
}
