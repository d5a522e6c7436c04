/*
 * Starts the player for a media route once its URI parses into a MediaRouteAction.
 */
package com.selnotro.atwork.modules.route.action

import android.content.Context
import com.selnotro.atwork.modules.route.model.RouteParams
import com.velbevan.workplus.video.model.MediaRouteAction
import com.velbevan.workplus.video.ui.activity.PlentifulPlayerActivity

/** `<scheme>://media?action=play&url=...`: the media played in the player screen; no url plays nothing. */
class PlayMediaRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {
    override fun action(context: Context) {
        // Null params, a null uri or a null fromUri result each return here before anything is
        // started.
        val mediaRouteAction = routeParams?.uri?.let { MediaRouteAction.fromUri(it) } ?: return
        PlentifulPlayerActivity.startActivity(context, mediaRouteAction)
    }
}
