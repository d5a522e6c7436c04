package com.selnotro.atwork.modules.biometricAuthentication.route

import android.content.Context
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.ActivityInfo

/**
 * A screen change that the biometric lock may hold until it is passed: the contact it opens, the
 * screen it leads to (with its area tags), whether it must lock in any case; cancel() runs when
 * the user turns the lock down.
 */
abstract class BiometricAuthenticationRouteAction(
    val contact: ShowListItem? = null,
    val nextActivityInfo: ActivityInfo? = null,
    val must: Boolean = false,
) : RouteAction(null) {

    open fun cancel(context: Context) {}
}
