package com.selnotro.atwork.infrastructure.manager.speedUp

import android.content.Context
import com.selnotro.atwork.infrastructure.model.speedUp.SpeedUpSdk
import com.wangsu.WangsuSce

/** Network acceleration through the chosen SDK (a developer switch turns it on). */
object SpeedUpManager {

    var sdk: SpeedUpSdk? = null
        private set

    fun setSdk(speedUpSdk: SpeedUpSdk) {
        sdk = speedUpSdk
    }

    fun init(context: Context) {
        when (sdk) {
            SpeedUpSdk.WANGSU -> WangsuSce.start(context)
            null -> Unit
        }
    }
}
