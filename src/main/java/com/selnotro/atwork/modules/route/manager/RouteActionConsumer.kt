package com.selnotro.atwork.modules.route.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.route.model.RouteParams

/** Runs the app's routes. */
object RouteActionConsumer {

    /** Runs the route's action; false when the URL is none of the app's routes. */
    fun route(context: Context, routeParams: RouteParams): Boolean {
        val action = RouteActionFactory.produce(routeParams) ?: return false
        LogUtil.d("[route] ${routeParams.uri} -> ${action.javaClass.simpleName}")
        action.action(context)
        return true
    }
}
