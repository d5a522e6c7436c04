package com.selnotro.atwork.modules.voip.utils

/** Voice calls of this client. */
object VoipHelper {

    /** Set while a call is being set up or held. */
    @Volatile
    @JvmStatic
    var handlingVoipCall = false

    @JvmStatic
    fun isHandlingVoipCall(): Boolean = handlingVoipCall
}
