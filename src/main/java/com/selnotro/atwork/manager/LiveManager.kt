package com.selnotro.atwork.manager

import android.content.Context
import com.live.LiveSdk

/** Live streaming: the SDK is started after the privacy agreement. */
class LiveManager private constructor() {

    fun initLive(context: Context) {
        LiveSdk.init(context)
    }

    companion object {
        private val instance = LiveManager()

        @JvmStatic
        fun getInstances(): LiveManager = instance
    }
}
