package com.selnotro.atwork.modules.voip.utils

/** Voice calls of this client. */
object VoipHelper {

    /** Set while a call is being set up or held. */
    @Volatile
    @JvmStatic
    var handlingVoipCall = false

    @JvmStatic
    fun isHandlingVoipCall(): Boolean = handlingVoipCall

    /** Calls and meetings are not allowed to this user: the domain's config has them off. */
    @JvmStatic
    fun voipIllegal(): Boolean = !com.selnotro.atwork.infrastructure.support.AtworkConfig.VOIP_CONFIG.isOpenVoip
}
