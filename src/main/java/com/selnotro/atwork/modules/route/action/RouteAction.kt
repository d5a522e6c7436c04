package com.selnotro.atwork.modules.route.action

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.modules.route.model.RouteParams

/** What a route leads to: action() does it; getActionIntent() gives the screen it opens, when it is one screen. */
abstract class RouteAction(val routeParams: RouteParams?) {

    abstract fun action(context: Context)

    open fun getActionIntent(context: Context): Intent? = null
}
