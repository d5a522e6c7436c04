package com.selnotro.atwork.modules.federation

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks

/** Federation settings of the BeeWorks config in use. */
object FederationConfig {

    /** Other domains' federations are joined without asking. */
    fun isFederationAutoJoin(): Boolean = BeeWorks.getInstance().beeWorksFederation?.isAutoJoin == true
}
