package com.selnotro.atwork.modules.discussion.manager

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.app.activity.WebViewActivity

/** The entries a discussion's template adds to its chat. */
object DiscussionTemplateManger {

    /** The template's entries that show at that place (2: the chat info); none without a template. */
    fun queryLegalDiscussionEntries(activity: Activity, discussion: Discussion, position: Int, callback: (List<ChatDetailFeature>) -> Unit) {
        callback(discussion.discussionTemplate?.features.orEmpty().filter { position in it.positions }.toMutableList())
    }

    /** Opens the entry's page. */
    fun routeUrl(activity: Activity, feature: ChatDetailFeature) {
        activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.newAction().setUrl(feature.url).setTitle(feature.name)))
    }
}
