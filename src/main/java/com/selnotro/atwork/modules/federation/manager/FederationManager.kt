package com.selnotro.atwork.modules.federation.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks

/** Federation (chat across domains): on when the BeeWorks config has a federation section. */
object FederationManager {

    @Volatile
    var enabled = false
        private set

    @Volatile
    var autoJoin = false
        private set

    fun init(context: Context) {
        val federation = BeeWorks.getInstance().beeWorksFederation
        enabled = federation != null
        autoJoin = federation?.isAutoJoin == true
    }

    /** Whether the federation entries may show: the config has a federation section. */
    fun isFederationReady(context: Context): Boolean = enabled
}
