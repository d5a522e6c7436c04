/*
 * Starts a new discussion chat through the app's stored main activity instead of the given
 * context.
 */
package com.selnotro.atwork.modules.route.action

import android.content.Context
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.helper.extension.handleNewDiscussionChat
import com.selnotro.atwork.modules.route.model.RouteParams
import com.w6s.base.BasicApplication

class CreateDiscussionRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {

    override fun action(context: Context) {
        // If no main activity is stored, or it is not a MainActivity, the route does nothing.
        val act = BasicApplication.sMainActivity as? MainActivity ?: return
        act.handleNewDiscussionChat()
    }
}
