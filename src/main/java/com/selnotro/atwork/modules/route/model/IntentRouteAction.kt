package com.selnotro.atwork.modules.route.model

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.modules.route.action.RouteAction

/** A route that is one screen: its intent is started. */
class IntentRouteAction(private val intent: Intent) : RouteAction(null) {

    override fun action(context: Context) {
        context.startActivity(intent)
    }

    override fun getActionIntent(context: Context): Intent = intent
}
