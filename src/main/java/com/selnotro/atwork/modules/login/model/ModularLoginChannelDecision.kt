/*
 * Outcome of a login channel check: either allowed, or unavailable with a string resource to show.
 */
package com.selnotro.atwork.modules.login.model

import androidx.annotation.StringRes

sealed class ModularLoginChannelDecision {
    data object Allowed : ModularLoginChannelDecision()

    data class Unavailable(
        @StringRes val messageRes: Int
    ) : ModularLoginChannelDecision()
}
