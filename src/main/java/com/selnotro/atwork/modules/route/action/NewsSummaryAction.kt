/*
 * Handles the news summary route in three steps: it starts the IM socket service, checks the IM
 * connection, and then opens the news summary screen.
 */
package com.selnotro.atwork.modules.route.action

import android.content.Context
import android.content.Intent

import com.selnotro.atwork.modules.newsSummary.activity.NewsSummaryActivity
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.services.ImSocketService

class NewsSummaryAction(routeParams: RouteParams?) : RouteAction(routeParams) {
    override fun action(context: Context) {
        context.startService(Intent(context, ImSocketService::class.java))
        ImSocketService.checkIMConnection(context)
        context.startActivity(NewsSummaryActivity.getIntent(context))
    }
}
