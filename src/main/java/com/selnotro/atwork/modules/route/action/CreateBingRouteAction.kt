/*
 * Answers a create-bing route by opening the new bing screen as the user, with empty source
 * strings and an empty initial list; the route parameters are not read.
 */
package com.selnotro.atwork.modules.route.action

import android.content.Context
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo
import com.selnotro.atwork.modules.bing.activity.NewBingActivityV2
import com.selnotro.atwork.modules.route.model.RouteParams

class CreateBingRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {

    override fun action(context: Context) {
        NewBingActivityV2.startActivity(context,
                BingSourceInfo(SourceType.USER, "", ""),
                ArrayList()
        )
    }
}
