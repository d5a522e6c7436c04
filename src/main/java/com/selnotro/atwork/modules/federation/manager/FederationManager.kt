package com.selnotro.atwork.modules.federation.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.federation.Federation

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

    /** The federations joined on this device, by serial number. */
    private val localFederations = java.util.concurrent.ConcurrentHashMap<String, Federation>()

    /** The joined federation of this serial number; null when this device has not joined it. */
    fun queryLocalFederationOrNull(context: Context, serialNo: String): Federation? = localFederations[serialNo]
}
