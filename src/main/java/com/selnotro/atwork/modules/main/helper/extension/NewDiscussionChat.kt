package com.selnotro.atwork.modules.main.helper.extension

import android.app.Activity

/** A new group chat from a federation's screen: the same picker as [handleNewDiscussionChat], started from that context. */
fun Activity.handleNewDiscussionChatCommonInFederationContext(federationSerialNo: String) {
    handleNewDiscussionChat()
}
